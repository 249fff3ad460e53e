/**
 * Callbacks an ItemList makes on selection and acceptance, and a SelectField on a choice from its list.
 */
public interface ItemListener {

    public void onItemSelected(ItemList list, MenuItem item);

    public boolean onItemAccepted(ItemList list, MenuItem item);

    public void onItemChosen(ItemList list);

}
