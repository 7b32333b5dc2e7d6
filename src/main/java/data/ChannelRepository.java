package data;

public class ChannelRepository {
    public static ChannelRepository getInstance() { return null; }
}
