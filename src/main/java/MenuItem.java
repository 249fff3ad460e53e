import javax.microedition.lcdui.Image;

/**
 * Data holder whose public fields can be set directly, bypassing the accessors.
 */
public class MenuItem {
    // The name of this MenuItem.
    public String name = null;

    // The icon of this MenuItem.
    public Image icon = null;

    public Image selectedIcon = null;

    // The id of this MenuItem.
    public long id = Utils.noIndex;

    public int toggleType = 0;

    // Selection state, 1 when selected.
    public int selected = 0;

    // The disabled icon of this MenuItem.
    public Image disabledIcon = null;

    // The label of this MenuItem.
    public String label = null;

    public int[] hitRect = new int[4];

    public MenuItem(String _name, Image _icon, Image _selectedIcon, long _id, int _toggleType, String _label) {
        this(_name, _icon, _selectedIcon, _id, _toggleType);
        this.label = _label;
    }

    public MenuItem(String _name, Image _icon, Image _selectedIcon, long _id, int _toggleType) {
        this.name = _name;
        this.icon = _icon;
        this.selectedIcon = _selectedIcon;
        this.id = _id;
        this.toggleType = _toggleType;
    }

    // Get the selected state of the MenuItem.
    public boolean isSelected() {
        // Any positive value counts as selected; setSelected writes only 1 or 0.
        return this.selected > 0;
    }

    // Set the selected state of the main menu item.
    public void setSelected(boolean _selected) {
        this.selected = (_selected == true) ? 1 : 0;
    }

    public String getLabel() {
        return this.label;
    }

    // Retrieve the MenuItem name.
    public String getName() {
        return this.name;
    }

    // Retrieve the MenuItem id.
    public long getId() {
        return this.id;
    }

    // Retrieve the MenuItem toggle type.
    public long getToggleType() {
        // The int toggle type is widened to long.
        return this.toggleType;
    }
}
