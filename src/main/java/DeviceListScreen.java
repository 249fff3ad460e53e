import java.util.Vector;

import javax.bluetooth.ServiceRecord;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

/**
 * Single shared list of Bluetooth GPS devices followed by a search entry.
 */
public class DeviceListScreen extends BaseListScreen implements CommandHandler, DiscoveryListener2
{
    private Command selectCommand = null;
	private Command backCommand = null;
	
	public Displayable asDisplayable() 
	{
		return this;
	}	
	
	private Vector devices = new Vector( 3 );
	
	private DeviceListScreen( String title )
	{
	  	append( new HeaderItem( title ) );
        
        addCommand( selectCommand = new Command( AppUtil.getLabel( "Select" ), Command.OK, 0 ) );
		addCommand( backCommand = AppUtil.getBackCommand() );
		
		setSelectedIndex( 0 );
		super.setCircular(true);
		
	    setCommandListener( this );
	}

	private static DeviceListScreen instance = null;

	public static DeviceListScreen getInstance()
	{
		if ( instance == null )
		    instance = new DeviceListScreen( "GPS Device" );
        
		return instance;
	}
	
	/**
	 * Item ids are the device index plus 1, and the search entry has id 0; handleCommand relies on
	 * both. The stored default device is shown even before any search, and the entry matching its
	 * address, ignoring case, is preselected.
	 */
	public void populateList()
	{
	    clearItems();
	  
	    String defaultAddr = AppContext.getInstance().getDeviceStore().getDefaultDevice().address;
         
	    // ensure default device is in list
	    
        if (!AppUtil.isEmpty(defaultAddr))
        {
	       if (devices == null || devices.size() == 0)
	         devices.addElement(AppContext.getInstance().getDeviceStore().getDefaultDevice());
        }
        
	    
	    if (devices != null && devices.size() > 0)
	    {
	    	int selIndex = 0;
	    	
	          for (int i=0; i < devices.size(); i++)
	         {
	             DeviceInfo device = (DeviceInfo)devices.elementAt(i);
	        
	             if (device.address.equalsIgnoreCase(defaultAddr))
	                 selIndex = i;
	             
	             addItem(device.name, null, null, (i + 1 ), "Click 'Select' to make " + device.name + " the default device.");                    
	         }         
	
	          select( selIndex, true );
	    }
	          
        addItem(">> Search", null, null, 0L, "Perform bluetooth search for GPS device.");          
        setSearchEnabled(true);
        
        select( getSelection().getIndex(), false );
	}
	
	public void handleCommand( Command command )
	{
		if ( command == selectCommand || command == List.SELECT_COMMAND )
		{
			// Id 0 is the search entry; results arrive in onDevicesFound.
			if (getSelection().getItemId() == 0)
		    {
			    // call device discover
		    	BluetoothScanner.getInstance().startDiscovery(this);
		    }
			else
			{
	            int index = (int)getSelection().getItemId();
	            try {
                    
	            	// Undoes the +1 offset from populateList.
	            	index = index - 1;

	              DeviceInfo device = (DeviceInfo)devices.elementAt(index);
         
	              AppContext.getInstance().getDeviceStore().setDefaultDevice( 
	                              new DeviceInfo(
	                              device.name, device.url, device.address)
	                          );
	              AppContext.getInstance().saveSettings();
	              
	              AppUtil.showMessage( 
	                      "The default device has been set to: " +
	                       device.name);
	              
	            } catch (Exception ex) 
	            {
	            // Any failure, including an index no longer in the list, is only shown as a
	            // message.
	            AppUtil.showMessage( ex.getMessage() );
	        	return;
	            }
			}
		}
		else if ( command == backCommand  )
		{
			Navigator.getInstance().goBack();
		}
	}
	
	public int getScreenId() { return 5567; }
	
		
	public void onScreenChanged( BaseItem screen ) {}

	public void onSelectionChanged( int index ) {}
	
	public void showError(String msg)
	{
		Navigator.getInstance().dismissAlert();

		AppUtil.showMessage(msg);
	}
	
	/**
	 * Replaces the whole list. Null means nothing was found, so the default device is reset to
	 * NONE and saved. A single result becomes the default automatically. An exception from any
	 * record aborts the update, leaving only the records read so far in the list.
	 */
	public void onDevicesFound(Vector vDevices) 
	{
		devices.removeAllElements();
		
		if (vDevices == null)
		{
		    try {
                
		      AppContext.getInstance().getDeviceStore().setDefaultDevice( DeviceInfo.NONE );
		      AppContext.getInstance().saveSettings();
		      populateList();
		      
		      AppUtil.showMessage(
		               "No devices were found!");
		      
		    } catch (Exception ex) 
		    {
		      AppUtil.showMessage( ex.getMessage() );
		    }
		    
		    return;
		}
			
		try
		{
		  for (int i = 0; i < vDevices.size(); i++) 
		  {
		    // Each element must be a ServiceRecord.
		    ServiceRecord record = (ServiceRecord)vDevices.elementAt(i);
		    
		    String name = record.getHostDevice().getFriendlyName(false).trim();
		    String url = record.getConnectionURL(0, false);
		    String address = record.getHostDevice().getBluetoothAddress();		    		    
		    
		    devices.addElement(new DeviceInfo(name, url, address));
		  }
	        
		  if (vDevices.size() == 1)
		  {
		    try {
		    	DeviceInfo device = (DeviceInfo)devices.elementAt(0);
	            
		    	if (device != null) {
		    	  AppContext.getInstance().getDeviceStore().setDefaultDevice( 
		                              new DeviceInfo(
		                              device.name, device.url, device.address)
		                          );
		    	  AppContext.getInstance().saveSettings();
		    	}
		    	  
		    } catch (Exception ex) 
		    {
		    	
		    }
		  }
	  
		  populateList();
	  
		  AppUtil.showMessage( vDevices.size() + 
	              " device(s) were found!");
        
		}catch (Exception ex)
		{
			AppUtil.showMessage(ex.getMessage());
	    
			return;
		}
	}
}
