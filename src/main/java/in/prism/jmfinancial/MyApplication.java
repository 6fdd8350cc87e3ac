/*
 * Holds values shared across the app for the life of its process: broker code, login name, web
 * service address, an auth key, four string lookup lists and two lists of request items. Each
 * field is written only through its setter and read only through its getter. Nothing is loaded or
 * computed here, so every value stays null until other code sets it. Because the application
 * object outlives single screens, one screen can store a list with a setter and a later screen can
 * fetch the same list object with the matching getter.
 */
package in.prism.jmfinancial;

import android.support.multidex.MultiDexApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Extends the support library's MultiDexApplication so the app can load classes from more than one
 * dex file.
 */
public class MyApplication extends MultiDexApplication {

    private String Globals_BrokerCode;
    private String Globals_LoginName;

    /**
     * Stored and returned exactly as set; no validation or joining of URL parts happens here.
     */
    private String WebServiceURL;

    /**
     * Kept as given; nothing in this class checks or clears it.
     */
    private String Globals_authkey;

    /**
     * These lists are stored by reference, so changes made through a list returned by a getter are
     * seen by every later caller of that getter.
     */
    private List<String> Globals_EntityList;
    private List<String> Globals_ClientKYCDocumentTypes;
    private List<String> Globals_HelpdeskNotificationCategories;
    private List<String> Globals_HelpdeskQueryCategories;

    /**
     * These have the same element types the ListviewAdapter_MAMarginPledgeRequest2 and
     * ListviewAdapter_MAMarginUnPledgeRequest2 adapters take, so a stored list can be passed
     * straight to one of them.
     */
    private ArrayList<ListViewItem_MAMarginPledgeRequest2> Globals_MAMarginPledgeRequest2List;
    private ArrayList<ListViewItem_MAMarginUnPledgeRequest2> Globals_MAMarginUnPledgeRequest2List;

    public List<String> getGlobals_EntityList() {
        return Globals_EntityList;
    }
    public void setGlobals_EntityList(List<String> globals_EntityList) {
        this.Globals_EntityList = globals_EntityList;
    }

    public List<String> getGlobals_ClientKYCDocumentTypes() {
        return Globals_ClientKYCDocumentTypes;
    }
    public void setGlobals_ClientKYCDocumentTypes(List<String> globals_ClientKYCDocumentTypes) { this.Globals_ClientKYCDocumentTypes = globals_ClientKYCDocumentTypes; }

    public List<String> getGlobals_HelpdeskNotificationCategories() { return Globals_HelpdeskNotificationCategories; }
    public void setGlobals_HelpdeskNotificationCategories(List<String> globals_HelpdeskNotificationCategories) { this.Globals_HelpdeskNotificationCategories = globals_HelpdeskNotificationCategories; }

    public List<String> getGlobals_HelpdeskQueryCategories() { return Globals_HelpdeskQueryCategories; }
    public void setGlobals_HelpdeskQueryCategories(List<String> globals_HelpdeskQueryCategories) { this.Globals_HelpdeskQueryCategories = globals_HelpdeskQueryCategories; }

    public String getGlobals_LoginName() {
        return Globals_LoginName;
    }
    public void setGlobals_LoginName(String globals_LoginName) {
        this.Globals_LoginName = globals_LoginName;
    }

    public String getWebServiceURL() {
        return WebServiceURL;
    }
    public void setWebServiceURL(String WebServiceURL) { this.WebServiceURL = WebServiceURL; }

    public String getGlobals_BrokerCode() {
        return Globals_BrokerCode;
    }
    public void setGlobals_BrokerCode(String globals_BrokerCode) {
        this.Globals_BrokerCode = globals_BrokerCode;
    }

    public String getGlobals_authkey() {
        return Globals_authkey;
    }
    public void setGlobals_authkey(String authkey) { this.Globals_authkey = authkey; }

    public ArrayList<ListViewItem_MAMarginPledgeRequest2> getGlobals_MAMarginPledgeRequest2List() { return Globals_MAMarginPledgeRequest2List; }
    /**
     * Replaces the stored reference outright; the previous list is not merged or cleared.
     */
    public void setGlobals_MAMarginPledgeRequest2List(ArrayList<ListViewItem_MAMarginPledgeRequest2> MAMarginPledgeRequest2List) { this.Globals_MAMarginPledgeRequest2List = MAMarginPledgeRequest2List; }

    public ArrayList<ListViewItem_MAMarginUnPledgeRequest2> getGlobals_MAMarginUnPledgeRequest2List() { return Globals_MAMarginUnPledgeRequest2List; }
    public void setGlobals_MAMarginUnPledgeRequest2List(ArrayList<ListViewItem_MAMarginUnPledgeRequest2> MAMarginUnPledgeRequest2List) { this.Globals_MAMarginUnPledgeRequest2List = MAMarginUnPledgeRequest2List; }
}
