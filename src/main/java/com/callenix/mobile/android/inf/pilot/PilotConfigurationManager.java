package com.callenix.mobile.android.inf.pilot;

import com.callenix.mobile.android.inf.application.BaseApplicationSession;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.net.NetworkUtils;
import com.callenix.mobile.android.inf.services.ClientServicesInvoker;
import com.callenix.mobile.android.inf.services.IClientServicesDelegate;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse;
import com.callenix.mobile.android.inf.services.exceptions.USAAServiceInvokerException;

/**
 * Pilot Management utility for the application. Static class for API Hooks for
 * Application-wide pilot management functionality. Singleton instance of this can
 * access pilot data in memory.
 *
 */
public class PilotConfigurationManager implements IClientServicesDelegate
{
    // An instance of this class.
    private volatile static PilotConfigurationManager instance = null;

    /**
     * This is a static field that the private constructor fills. getInstance runs that constructor
     * only once, under the class lock.
     */
    private static PilotConfigurationDO pilotConfigurationData = null;

    /**
     * This flag allows one pilot request until it is re-armed by resetCallFlag at logoff or by a
     * forced reload.
     */
    private static Boolean updatePilotData = true;

    /**
     * Retrieves the singleton Instance of the Pilot Management.
     * 
     * @return the singleton PilotConfigurationManager object
     */
    public static PilotConfigurationManager getInstance()
    {
        // Double-checked locking. The volatile instance field ensures a fully built manager is
        // seen by other threads.
        if (instance == null)
        {
            synchronized (PilotConfigurationManager.class)
            {
                if (instance == null)
                {
                    instance = new PilotConfigurationManager();

                }
            }
        }
        return instance;
    }

    /**
     * The default constructor for the PilotConfigurationManager class.
     * Private to ensure only one instance per app.
     */
    private PilotConfigurationManager()
    {
        pilotConfigurationData = new PilotConfigurationDO();
    }

    /**
     * Method to check if the calling application falls under the specified pilot
     * 
     * @param pilot
     * @return true if pilot member, false if not
     */
    public boolean isInPilot( String pilot )
    {
        boolean found = false;
        // The list is null when there is no cache and no response yet. In that case every lookup
        // returns false.
        if( pilotConfigurationData.getPilots() != null )
        {
            for (String pilotValue : pilotConfigurationData.getPilots())
            {
                // The match is exact and case-sensitive. A null pilot argument never matches.
                if( pilotValue.equals(pilot) )
                {
                    found = true;
                    break;
                }
            }
        }
        return found;
    }

    /**
     * Generic Utility for accessing and manipulation pilot data
     * 
     * @return the pilots
     */
    protected String[] getPilots()
    {
        // This returns the held array itself, so changes by a caller alter the stored data.
        return pilotConfigurationData.getPilots();
    }

    /**
     * Utility toString() method call for obtaining String representation of pilots
     * 
     * @return String list of pilots
     */
    protected String getPilotsAsString()
    {
        return pilotConfigurationData.toString();
    }

    /**
     * Protected method to force reloading the Pilot Data from services
     */
    protected void checkForUpdatesForce()
    {
        // The flag is reset first so that a request already sent does not block this one.
        this.resetCallFlag();
        this.checkForUpdates();   
    }

    
    /**
     * Methods to check to retrieve the pilot data from services if registered
     */
    public void checkForUpdates()
    {
        // When offline, the flag is left as is, so the next call can still send the request.
        if( NetworkUtils.getConnectivityStatus(BaseApplicationSession.getInstance()) ) {
            if( updatePilotData ) {
                ClientServicesInvoker invoker = ClientServicesInvoker.getInstance();

                USAAServiceRequest request = new USAAServiceRequest();
                request.setServiceURL("/inet/ent_mobile_services/MemberProfileService");
                request.setOperationName("getMemberProfile");
                request.setOperationVersion("1");
                request.setRequestParameter("dataFilter", "L");
                request.setResponseObjectType(PilotConfigurationDO.class);
                invoker.processRequestAsynchronously(request, this);

                // The flag is cleared once the request is handed off, not when the reply arrives.
                // An error reply therefore causes no retry until the flag is reset.
                updatePilotData = false;
            }
        } else{
            Logger.v("Network connection could not be established for pilot retrieval");
        }
    }

    @Override
    public void onResponse( USAAServiceRequest request, USAAServiceResponse response )
    {
        // The response object is cast to PilotConfigurationDO, matching the response type set on
        // the request.
        if( response != null && response.isSuccessful() && response.getResponseObject() != null )
        {
            // Get the new list of pilots
            PilotConfigurationDO pilotObject = (PilotConfigurationDO) response.getResponseObject();
            try
            {
                // A null or empty list leaves the current pilots and cache unchanged rather than
                // clearing them.
                if( pilotObject.getPilots() != null && pilotObject.getPilots().length > 0 )
                {
                    // Update logic for the pilots call
                    pilotConfigurationData.updatePilotConfigurationDO(pilotObject);
                }
            }
            catch (Exception e)
            {
                // A failure while writing is logged and dropped, and the pilots held in memory
                // keep their earlier value.
                Logger.eml("Pilot Configuration exception in writing pilot table to Shared Prefs {}", e);
            }
            
        }

    }

    @Override
    public void onErrorResponse( USAAServiceRequest request, USAAServiceInvokerException ex )
    {
        // The error is only logged. updatePilotData stays false, so no further request is sent
        // until it is reset.
        Logger.e("Error response with PilotConfiguration update response. Error:", ex);
    }

    /**
     * Utility Method to switch boolean flag
     */
    public void resetCallFlag(){
        updatePilotData = true;
    }
}
