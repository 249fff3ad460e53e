/**
 * Callbacks an ItemList makes on selection, acceptance and removal.
 */
public interface ItemListener {

    public void onItemSelected(ItemList list, MenuItem item);

    public boolean onItemAccepted(ItemList list, MenuItem item);

    public void onItemChosen(ItemList list);

}
