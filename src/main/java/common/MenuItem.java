package common;

/**
 * A menu row: its title, the type its listener switches on, and an icon resource (0 for none).
 */
public class MenuItem {
    public String title;
    public int type;
    public int icon;

    public MenuItem(String title, int type, int icon) {
        this.title = title;
        this.type = type;
        this.icon = icon;
    }
}
