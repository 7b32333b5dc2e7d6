package data;

public class AppSettings {
}
