package com.lantaria.player.models;

public class WordModels {
}
