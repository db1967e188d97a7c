/*
 * Shows a native-owned alert dialog by posting create, show and dismiss commands to one shared
 * static Handler, which runs them on the thread whose Looper it was built on. InitHandler must run
 * before Initialize, ShowAlertView or DismissAlertView, since each of them sends through
 * s_dialogHandler. Initialize stores the native pointer and context and queues the create command.
 * A later show finds the dialog built because the handler processes its messages in order. Button
 * clicks and dismiss commands both end in OnButtonPressed, which hands the stored native pointer
 * and a button ID back to native code.
 */
package com.obdevo.rgbaseandroid;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class RGAlertView implements DialogInterface.OnClickListener
{
	static {
	    // Runs once when the class is initialized, so the library is loaded before any instance
	    // exists.
	    System.loadLibrary("FootballHeroesPro");
	}
    //Button IDs, also used as indices into the button label array.
    public enum eButton { eButton_Confirm(0), eButton_Cancel(1), eButton_Neutral(2);
    	/**
    	 * IDs equal declaration order (0, 1, 2), which lets ButtonEnums be indexed by ID and the
    	 * label array be read by ID.
    	 */
    	private final int iID; eButton(int a_iID) { iID = a_iID; }
    	public int GetID() { return iID; } }
    
    //Handler commands, if you add new ones handleMessage must be updated.
    public enum eHandlerMsg { eHandlerMsg_Create(0), eHandlerMsg_Show(1), eHandlerMsg_Dismiss(2);
    	private final int iID; eHandlerMsg(int a_iID) { iID = a_iID; }
    	public int GetID() { return iID; } }

    // Lookup tables indexed by the enum IDs (message ARG1 values and button IDs).
    public static eButton[] ButtonEnums = eButton.values();
    public static eHandlerMsg[] HandlerEnums = eHandlerMsg.values();
    //Bundle keys.
	public static final String KEY_TITLE = "title";
	public static final String KEY_MESSAGE = "msg";
	public static final String KEY_LABELS = "labels";
	

	//Handler for all UI thread actions.  
	private static Handler s_dialogHandler = null;	
	//Context for the UI thread we were constructed on.
	private Context m_uiContext = null;
	//Dialog instance.
	private AlertDialog m_pAlertDialog = null;
	//Native pointer to our parent.
	private long m_pNativeClass = 0;

	//Call this once to initialize the shared handler.
	public static void InitHandler()
	{
		// The no-argument Handler binds to the calling thread's Looper, so InitHandler must be
		// called on the thread that should own the dialogs.
		s_dialogHandler = new Handler() 
		{
			@Override
			public void handleMessage(Message msg) 
			{				
				RGAlertView pAlertView = (RGAlertView) msg.obj; // Extract the child:
			    // arg1 must hold a valid eHandlerMsg ID; any other value throws
			    // ArrayIndexOutOfBoundsException.
			    eHandlerMsg HandlerMsg = HandlerEnums[msg.arg1];
			    
			    switch (HandlerMsg)
			    {
			    	case eHandlerMsg_Create:
			    	{
			    		// Only Initialize sends Create, and it always attaches a Bundle holding
			    		// all three keys.
			    		Bundle messageData = msg.peekData();
			    		pAlertView.CreateAlertView(messageData.getCharSequence(KEY_TITLE), messageData.getCharSequence(KEY_MESSAGE), messageData.getCharSequenceArray(KEY_LABELS));
			    		break;
			    	}
			    	case eHandlerMsg_Show:
			    	{
			    		pAlertView.GetAlertDialog().show();
			    		break;
			    	}
			    	case eHandlerMsg_Dismiss:
			    	{
			    		pAlertView.GetAlertDialog().dismiss();
			    		// arg2 is reported as the pressed button ID, so a dismiss requested from
			    		// code still produces a callback just like a click.
			    		pAlertView.OnButtonPressed(pAlertView.GetNativeClassPtr(), msg.arg2);
			    		break;			    		
			    	}
			    	default:
			    		break;
			    }
			}
		};
	}
	
	public boolean Initialize(long a_pNativeClass, Context context, String a_strTitle, String a_strMessage, String[] a_pStrButtonLabels)
	{
		m_pNativeClass = a_pNativeClass;
		m_uiContext = context;
		
		Message msg = new Message();
		msg.obj = this;
		msg.arg1 = eHandlerMsg.eHandlerMsg_Create.GetID();		
    	Bundle msgData = new Bundle();
    	msgData.putCharSequence(KEY_TITLE, a_strTitle);
    	msgData.putCharSequence(KEY_MESSAGE,  a_strMessage);
    	msgData.putCharSequenceArray(KEY_LABELS, a_pStrButtonLabels);
    	msg.setData(msgData);
    	s_dialogHandler.sendMessage(msg); 
		
		return true;
	}
	
	public void CreateAlertView(CharSequence a_strTitle, CharSequence a_strMessage, CharSequence[] a_pStrButtonLabels)
	{
		m_pAlertDialog = new AlertDialog.Builder(m_uiContext).create();
		
		m_pAlertDialog.setTitle(a_strTitle);
		m_pAlertDialog.setMessage(a_strMessage);   
		
		// With back-key cancel and outside touches disabled, the dialog closes only through a
		// button or a Dismiss command, and both report an ID.
		m_pAlertDialog.setCancelable(false);		
		m_pAlertDialog.setCanceledOnTouchOutside(false);
		
		for(eButton button: ButtonEnums)
		{
			//Only add buttons that have a label
			int iButtonID = button.GetID();
			// The label array needs at least three entries, read by button ID; an empty label
			// omits that button, so labels {"OK", "", ""} give a dialog with only a positive
			// button.
			String strLabel = a_pStrButtonLabels[iButtonID].toString();
			if (strLabel.equalsIgnoreCase("") == false)
			{
				int iButtonType = 0;
				switch (button)
				{
				case eButton_Confirm: iButtonType = AlertDialog.BUTTON_POSITIVE; break;				
				case eButton_Cancel: iButtonType = AlertDialog.BUTTON_NEGATIVE; break;
				case eButton_Neutral: iButtonType = AlertDialog.BUTTON_NEUTRAL; break;
				}				
				m_pAlertDialog.setButton(iButtonType, strLabel, this);
			}
		}		
	}
	
	public void ShowAlertView()
	{
		//Show the alert view on the UI thread.
		Message msg = new Message();
		msg.obj = this;
		msg.arg1 = eHandlerMsg.eHandlerMsg_Show.GetID();		
		s_dialogHandler.sendMessage(msg);
	}

	public void DismissAlertView(int a_iButtonPressedID)
	{
		Message msg = new Message();
		msg.obj = this;
		msg.arg1 = eHandlerMsg.eHandlerMsg_Dismiss.GetID();		
		msg.arg2 = a_iButtonPressedID;
		s_dialogHandler.sendMessage(msg);
	}
	
	public Context GetUIContext()
	{
		return m_uiContext;
	}
	
	public AlertDialog GetAlertDialog()
	{
		return m_pAlertDialog;
	}
	
	public long GetNativeClassPtr()
	{
		return m_pNativeClass;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) 
	{
		eButton clickedButton = eButton.eButton_Neutral;
		switch (which)
		{
			case AlertDialog.BUTTON_POSITIVE: clickedButton = eButton.eButton_Confirm; break;				
			case AlertDialog.BUTTON_NEGATIVE: clickedButton = eButton.eButton_Cancel; break;
			case AlertDialog.BUTTON_NEUTRAL: clickedButton = eButton.eButton_Neutral; break;
		}				
		
		dialog.dismiss();		
		// The dialog is dismissed before native code is told, the same order the Dismiss command
		// uses.
		OnButtonPressed(m_pNativeClass, clickedButton.GetID());
	}

	public native void OnButtonPressed(long a_pNativeClass, int a_iID);
}
