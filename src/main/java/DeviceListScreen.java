/*
 * Shows the known Bluetooth GPS devices as a list and stores the chosen one as the default device
 * in the game settings. onEnter rebuilds the items from the devices vector and appends a search
 * entry. Choosing that entry starts a discovery with this screen as listener, and onResult refills
 * the vector from the returned service records and calls onEnter again. Choosing a device copies
 * it into the settings and saves them. getInstance hands out one shared screen, so the vector and
 * the last search's results persist between visits.
 */
import java.util.Vector;

import javax.bluetooth.ServiceRecord;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public class DeviceListScreen extends ListScreen implements ScreenHost, BluetoothScanListener
{
    private Command selectCommand = null;
	private Command backCommand = null;
	
	public Displayable getDisplayable() 
	{
		return this;
	}	
	
	/**
	 * Holds GpsDevice objects in list order; list item id i+1 refers to element i.
	 */
	private Vector devices = new Vector( 3 );
	
	/**
	 * Private, so getInstance is the only way to obtain the screen.
	 */
	private DeviceListScreen( String title )
	{
	  	setHeader( new BrandTitleBar( title ) );
        
        addCommand( selectCommand = new Command( Utils.localize( "Select" ), Command.OK, 0 ) );
		addCommand( backCommand = Utils.getBackCommand() );
		
		setSelectedIndex( 0 );
		super.getList().setWrap(true);
		
	    setListener( this );
	}

	private static DeviceListScreen instance = null;

	/**
	 * Creates the screen on the first call and returns the same object afterwards.
	 */
	public static DeviceListScreen getInstance()
	{
		if ( instance == null )
		    instance = new DeviceListScreen( "GPS Device" );
        
		return instance;
	}
	
	/**
	 * Item ids are the device index plus 1, and the search entry has id 0; onCommand relies on
	 * both. The stored default device is shown even before any search, and the entry matching its
	 * address, ignoring case, is preselected.
	 */
	public void onEnter()
	{
	    // onEnter also runs after every search, so the items are rebuilt from the vector each
	    // time.
	    reset();
	  
	    String defaultAddr = GolfDataStore.getInstance().getGameSettings().getDevice().address;
         
	    // ensure default device is in list
	    
        if (!Utils.isEmptyText(defaultAddr))
        {
	       // The default is only added when the vector is empty. After a search that returned
	       // other devices, it is not listed unless the search found it too.
	       if (devices == null || devices.size() == 0)
	         devices.addElement(GolfDataStore.getInstance().getGameSettings().getDevice());
        }
        
	    
	    if (devices != null && devices.size() > 0)
	    {
	    	int selIndex = 0;
	    	
	          for (int i=0; i < devices.size(); i++)
	         {
	             GpsDevice device = (GpsDevice)devices.elementAt(i);
	        
	             // If several entries share the address, the last one is preselected; with no
	             // match, selIndex stays 0.
	             if (device.address.equalsIgnoreCase(defaultAddr))
	                 selIndex = i;
	             
	             addItemWithDetails(device.name, null, null, (i + 1 ), "Click 'Select' to make " + device.name + " the default device.");                    
	         }         
	
	          setSelectedIndex( selIndex, true );
	    }
	          
        // Appended after the devices, so the search entry is always the last item.
        addItemWithDetails(">> Search", null, null, 0L, "Perform bluetooth search for GPS device.");          
        setPanelVisible(true);
	}
	
	public void onCommand( Command command )
	{
		// Both the screen's Select command and the list's implicit select command are handled
		// here.
		if ( command == selectCommand || command == List.SELECT_COMMAND )
		{
			// Id 0 is the search entry; results arrive in onResult.
			if (getSelectedItem().getId() == 0)
		    {
			    // call device discover
		    	BluetoothScanner.getInstance().startDiscovery(this);
		    }
			else
			{
	            // Item ids are long; the cast is needed before indexing the vector.
	            int index = (int)getSelectedItem().getId();
	            try {
                    
	            	// Undoes the +1 offset from onEnter.
	            	index = index - 1;

	              // An id with no matching element throws here; the catch shows the message and
	              // returns, leaving the settings unchanged.
	              GpsDevice device = (GpsDevice)devices.elementAt(index);
         
	              // A new GpsDevice is stored rather than the list element itself, so refilling
	              // the vector after a later search leaves the settings' object untouched.
	              GolfDataStore.getInstance().getGameSettings().setDevice( 
	                              new GpsDevice(
	                              device.name, device.url, device.address)
	                          );
	              // Without saving, the new default would last only until the settings are
	              // reloaded.
	              GolfDataStore.getInstance().saveGameSettings();
	              
	              Utils.showAlert( 
	                      "The default device has been set to: " +
	                       device.name);
	              
	            } catch (Exception ex) 
	            {
	            Utils.showAlert( ex.getMessage() );
	        	return;
	            }
			}
		}
		else if ( command == backCommand  )
		{
			ScreenNavigator.getInstance().back();
		}
	}
	
	/**
	 * Fixed id by which the navigator identifies this screen.
	 */
	public int getScreenId() { return 5567; }
	
		
	public void onScreenChanged( Widget screen ) {}

	public void onSelectionChanged( int index ) {}
	
	public void showError(String msg)
	{
		// Refreshes the current screen before the alert is shown.
		ScreenNavigator.getInstance().refreshCurrent();

		Utils.showAlert(msg);
	}
	
	/**
	 * Replaces the whole list. Null means nothing was found; the stored default device is kept
	 * and listed. A single result becomes the default automatically. An exception from any
	 * record aborts the update, leaving only the records read so far in the list.
	 */
	public void onResult(Vector services) 
	{
		// Cleared first, so on a null result onEnter sees an empty vector and lists the stored
		// default again.
		devices.removeAllElements();
		
		if (services == null)
		{
		    try {
                
		      onEnter();
		      
		      Utils.showAlert(
		               "No devices were found!");
		      
		    } catch (Exception ex) 
		    {
		      Utils.showAlert( ex.getMessage() );
		    }
		    
		    return;
		}
			
		try
		{
		  for (int i = 0; i < services.size(); i++) 
		  {
		    ServiceRecord record = (ServiceRecord)services.elementAt(i);
		    
		    // getFriendlyName(false) may return a cached name instead of asking the remote device;
		    // the name is trimmed for display.
		    String name = record.getHostDevice().getFriendlyName(false).trim();
		    // Builds the connection URL with no authentication or encryption (0), and without
		    // requiring the master role.
		    String url = record.getConnectionURL(0, false);
		    String address = record.getHostDevice().getBluetoothAddress();		    		    
		    
		    devices.addElement(new GpsDevice(name, url, address));
		  }
	        
		  // Example: a search returning exactly one record makes that device the default, with no
		  // selection by the user.
		  if (services.size() == 1)
		  {
		    // Failures while saving the automatic default are swallowed, so the list and the count
		    // alert still appear.
		    try {
		    	GpsDevice device = (GpsDevice)devices.elementAt(0);
	            
		    	if (device != null) {
		    	  GolfDataStore.getInstance().getGameSettings().setDevice( 
		                              new GpsDevice(
		                              device.name, device.url, device.address)
		                          );
		    	  GolfDataStore.getInstance().saveGameSettings();
		    	}
		    	  
		    } catch (Exception ex) 
		    {
		    	
		    }
		  }
	  
		  // The vector is now non-empty, so onEnter lists the found devices and preselects the one
		  // whose address matches the stored default.
		  onEnter();
	  
		  // Example: two records give "2 device(s) were found!".
		  Utils.showAlert( services.size() + 
	              " device(s) were found!");
        
		}catch (Exception ex)
		{
			Utils.showAlert(ex.getMessage());
	    
			return;
		}
	}
}
