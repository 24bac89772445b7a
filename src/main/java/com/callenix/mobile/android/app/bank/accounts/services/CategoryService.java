/*
 * Fetches the PFM spending category list from a remote service and copies it into the category
 * content provider. Each start command calls getPFMCategories, which queues an asynchronous
 * request with this service as the delegate. The invoker later calls back onResponse or
 * onErrorResponse. A successful category-list response is flattened so that each parent group,
 * then each of its subcategories, becomes one inserted row with label, category_id and level_id.
 * Both callbacks end with stopSelf, so the service stops once the request completes.
 */
package com.callenix.mobile.android.app.bank.accounts.services;

import android.app.Service;
import android.content.AsyncQueryHandler;
import android.content.ContentValues;
import android.content.Intent;
import android.os.IBinder;

import com.callenix.mobile.android.app.bank.accounts.dataobjects.BankPFMCategories;
import com.callenix.mobile.android.app.bank.accounts.dataobjects.BankPFMCategory;
import com.callenix.mobile.android.app.bank.accounts.dataobjects.BankPFMCategoryGroup;
import com.callenix.mobile.android.app.bank.accounts.provider.CategoryProvider;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.services.ClientServicesInvoker;
import com.callenix.mobile.android.inf.services.IClientServicesDelegate;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse;
import com.callenix.mobile.android.inf.services.exceptions.USAAServiceInvokerException;

public class CategoryService extends Service implements IClientServicesDelegate
{
	
	 /*
     * (non-Javadoc)
     * 
     * @see android.app.Service#onBind(android.content.Intent)
     */
    @Override
    public IBinder onBind(Intent intent)
    {
        // Returning null means clients cannot bind; the service is used only by starting it.
        return null;
    }

    /**
     * Override onStartCommand to handle the service-specific logic.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        // Every start command sends a fresh request, including a restart the system makes after
        // killing the process.
        getPFMCategories();
        // START_STICKY asks the system to recreate the service if its process is killed while
        // started, which runs onStartCommand and the request again.
        return Service.START_STICKY;
    }

    public void getPFMCategories()
    {
    	// The operation name must match the string checked in onResponse, and the class given is
    	// the type onResponse casts the response object to.
    	USAAServiceRequest serviceRequest = USAAServiceRequest.createServiceRequest("/inet/ent_transactions/PFMCategoryListAdapter",
                "getPFMCategoryList", "1", null, BankPFMCategories.class);
        ClientServicesInvoker.getInstance().processRequestAsynchronously(serviceRequest, this);
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see
     * com.callenix.mobile.android.inf.services.IClientServicesDelegate#onResponse(
     * com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest,
     * com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse)
     */
    @Override
    public void onResponse(USAAServiceRequest serviceRequest, USAAServiceResponse serviceResponse)
    {
        // Responses for any other operation, or unsuccessful ones, write nothing but still reach
        // stopSelf below.
        if (serviceRequest.getOperationName().equals("getPFMCategoryList"))
        {
        	if (serviceResponse.isSuccessful()){
        		BankPFMCategories bankPFMCategories = (BankPFMCategories)serviceResponse.getResponseObject();
				
        		loadServiceDataIntoContentProvider(bankPFMCategories);
				
        	}
        }
        // Runs whether or not data was loaded, so the service ends after one reply.
        stopSelf();
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.callenix.mobile.android.inf.services.IClientServicesDelegate#onErrorResponse(com.callenix
     * .mobile.android.inf.services.dataobjects.USAAServiceRequest,
     * com.callenix.mobile.android.inf.services.exceptions.USAAServiceInvokerException)
     */
    @Override
    public void onErrorResponse(USAAServiceRequest serviceRequest, USAAServiceInvokerException siex)
    {
        // Failures are neither logged nor retried; the provider is left as it was.
        stopSelf();
    }

    /**
     * Each row is queued with its own handler, so the method returns before any insert has
     * completed. A group with three subcategories yields four inserts: the parent, then its three
     * children.
     */
    public void loadServiceDataIntoContentProvider(BankPFMCategories bankPFMCategories){
    	BankPFMCategoryGroup bankPFMCategoryGroups[] = bankPFMCategories.getCategories();
		for(BankPFMCategoryGroup category: bankPFMCategoryGroups){
			//insert parent category
			ContentValues cv = new ContentValues();
			cv.put("label", category.getCategoryName());
			cv.put("category_id", category.getCategoryID());
			cv.put("level_id", category.getCategoryLevelId());
			// The empty anonymous subclass overrides no completion callback, so insert results are
			// not observed, and the token -1 and null cookie are never read.
			AsyncQueryHandler mAsyncQueryHandler = new AsyncQueryHandler(getContentResolver()) {	};
	        mAsyncQueryHandler.startInsert(-1, null, CategoryProvider.CONTENT_URI, cv);
			
	        // A null or empty subcategory list writes only the parent row.
	        if(category.getSubCategoryList() != null && category.getSubCategoryList().length > 0){
	        	for(BankPFMCategory subcategory: category.getSubCategoryList()){
	        		ContentValues cv1 = new ContentValues();
	        		cv1.put("label", subcategory.getCategoryName());
	        		cv1.put("category_id", subcategory.getCategoryID());
	        		cv1.put("level_id", subcategory.getCategoryLevelId());
	        		AsyncQueryHandler mAsyncQueryHandler1 = new AsyncQueryHandler(getContentResolver()){};
	        		mAsyncQueryHandler1.startInsert(-1, null, CategoryProvider.CONTENT_URI, cv1);
	        	}
	        }
		}
		// Marks only that all inserts were queued, not that they finished.
		Logger.i("end insert..");
    }
}
