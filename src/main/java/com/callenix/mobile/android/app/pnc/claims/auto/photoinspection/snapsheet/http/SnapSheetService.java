/*
 * Runs one request through SnapSheetHttpsConnection on an AsyncTask and reports the outcome to a
 * SnapSheetServiceDelegate. The constructors store the delegate, the session that supplies the
 * token, the parameters, the method and an optional payload. execute() hands these to the
 * background task. The task opens the connection and passes it to the delegate before sending.
 * Back on the UI thread, the result is routed to exactly one callback, or to none when the
 * connection yields no response object.
 */
package com.callenix.mobile.android.app.pnc.claims.auto.photoinspection.snapsheet.http;

import android.os.AsyncTask;

import com.callenix.mobile.android.app.pnc.claims.auto.photoinspection.dataobject.SnapSheetGenericResponse;
import com.callenix.mobile.android.app.pnc.claims.auto.photoinspection.dataobject.SnapSheetToken;
import com.callenix.mobile.android.app.pnc.claims.auto.photoinspection.session.PhotoInspectionSession;
import com.callenix.mobile.android.inf.logging.Logger;

import java.io.IOException;
import java.net.HttpURLConnection;

public class SnapSheetService {
	private SnapSheetServiceDelegate delegate;
	private PhotoInspectionSession sessionVO;
	private String parameters;
	private String method;
	private String payLoad;
	/**
	 * When non-null, this is sent instead of payLoad, and the connection is closed right after the
	 * response is read.
	 */
	private byte[] bytePayLoad;
	private String aMimeType;
	
	
	public SnapSheetService(SnapSheetServiceDelegate aDelegate, PhotoInspectionSession pisVO, String param, String aMethod) {
		delegate = aDelegate;
		sessionVO = pisVO;
		parameters = param;
		method = aMethod;
	}
	
	public SnapSheetService(SnapSheetServiceDelegate aDelegate, PhotoInspectionSession pisVO, String param,  String aMethod, String thePayload) {
		delegate = aDelegate;
		sessionVO = pisVO;
		parameters = param;
		method = aMethod;
		payLoad = thePayload;
	}
	
	/**
	 * Wraps the token in a new, otherwise empty session, because the background task reads the
	 * token only through sessionVO.
	 */
	public SnapSheetService(SnapSheetServiceDelegate aDelegate, SnapSheetToken tokenVO, String param,  String aMethod, String thePayload) {
		delegate = aDelegate;
		parameters = param;
		method = aMethod;
		payLoad = thePayload;
		sessionVO = new PhotoInspectionSession();
		sessionVO.setSnapSheetTokenObj(tokenVO);
	}
	
	/**
	 * Each call starts a separate task over the same fields, and the outcome arrives only through
	 * the delegate callbacks.
	 */
	public void execute() {
		SnapSheetServiceAsyncTask snapSheetAsyn = new SnapSheetServiceAsyncTask();
		snapSheetAsyn.execute();
	} 
	
	private class SnapSheetServiceAsyncTask extends AsyncTask<Void, Void, SnapSheetHttpsConnection> {

		@Override
		protected SnapSheetHttpsConnection doInBackground(Void... arg0) {
			SnapSheetHttpsConnection con = null;
			try {
				con = new SnapSheetHttpsConnection(parameters, method,sessionVO.getSnapSheetTokenObj(), aMimeType);
				// The delegate receives the raw connection before any request body is written.
				if(delegate != null)
					delegate.setPayload(con.getCon());
				if(bytePayLoad != null){
					con.getResponseFromSnapSheet(bytePayLoad);
					con.close();
				}else{
					con.getResponseFromSnapSheet(payLoad);
				}
			} catch (IOException e) {
				Logger.eml(getClass().getName() + "::doInBackground() :: Snapsheet response caused IOException",e);
				// Returning null is the signal onPostExecute turns into onConnectionProblem.
				con = null;
			}
			return con;
		}

		@Override
		protected void onPostExecute(SnapSheetHttpsConnection con) {
			if(con != null) {
				SnapSheetGenericResponse response = con.getResponseObj();
				// A connection that produced no response object ends here, and no callback fires.
				if(response != null) {
					// Only a code of exactly 200 counts as success, so a 201 or 204 goes to
					// onErroredResponse.
					if(response.getResponseCode() == HttpURLConnection.HTTP_OK) {
						if(delegate != null){
							String responseString = response.getResponse();
							delegate.onResponse(responseString);
						}
					}else{
						if(delegate != null){
							delegate.onErroredResponse(response);
						}
					}					
				}
			} else {
				if(delegate != null){
					delegate.onConnectionProblem();
				}
			}
		}
	}
}
