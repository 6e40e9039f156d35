/*
 * Bridges Android connectivity to a Unity game: it watches for Wi-Fi and cellular networks that
 * offer internet access, reports each change as a JSON string through
 * UnityPlayer.UnitySendMessage, and binds native socket descriptors to whichever of those networks
 * is currently up. StartNetworkListener fills the activity field by reflection, builds one
 * callback per transport and requests each network. The callbacks then store or clear
 * m_wifiNetwork and m_cellularNetwork, which BindSocketToNetwork reads. StopNetworkListener
 * unregisters both callbacks and forgets both networks. Every report goes to the AndroidTool
 * object, to OnNetworkStatusMessage for status and to OnBindNetworkResult for binds.
 */
package com.bralazo.bindnetwork;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.util.Log;

import java.io.FileDescriptor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BindNetWork
{
    /**
     * _unityClass and _unitySendMsg are filled together by callUnity's first successful lookup and
     * reused for every later message.
     */
    private Class<?> _unityClass;
    private Method _unitySendMsg;
    /**
     * Set by getActivity; StopNetworkListener, RegisterNetworkListener and Test read this field
     * directly, so getActivity must have succeeded before they run.
     */
    private Activity _unityActivity;

    /**
     * Each callback is non-null only between StartNetworkListener and StopNetworkListener, and
     * StopNetworkListener uses null to know there is nothing to unregister.
     */
    public ConnectivityManager.NetworkCallback m_wifiCallback = null;
    public ConnectivityManager.NetworkCallback m_cellularCallback = null;

    /**
     * Written by the callbacks in onAvailable and cleared in onLost, in onUnavailable or by
     * StopNetworkListener; null means BindSocketToNetwork has no network of that type to bind to.
     */
    public Network m_wifiNetwork = null;
    public Network m_cellularNetwork = null;

    public BindNetWork()
    {
    }

    /**
     * Reads UnityPlayer.currentActivity by reflection and caches it. If the class or field is
     * absent the exceptions are swallowed and null is returned, so the lookup is tried again on
     * the next call.
     */
    Activity getActivity()
    {
        if(_unityActivity == null)
        {
            try
            {
                Class<?> playerClass = Class.forName("com.unity3d.player.UnityPlayer");
                Object currentActivity = playerClass.getDeclaredField("currentActivity").get(playerClass);
                _unityActivity = (Activity) currentActivity;
            }
            catch (ClassNotFoundException ex) { }
            catch (IllegalAccessException ex) { }
            catch (NoSuchFieldException ex) { }
        }

        return _unityActivity;
    }

    /**
     * Sends one OnNetworkStatusMessage per network the system knows, each holding a separator key
     * and that network's NetworkInfo text, then one summary message with the connected flags of
     * the mobile and Wi-Fi types.
     */
    public void Test()
    {
        ConnectivityManager connMgr = (ConnectivityManager) _unityActivity.getSystemService(Context.CONNECTIVITY_SERVICE);

        Network[] networks = connMgr.getAllNetworks();
        if (null != networks && networks.length > 0)
        {
            for (Network network : networks)
            {
                // A fresh map per network, so each message carries only that network's info.
                Map<String, String> parameters = new HashMap<>();
                NetworkInfo netInfo = connMgr.getNetworkInfo(network);
                parameters.put("-------------", "");
                parameters.put("NetInfo.toString", netInfo.toString());

                JSONObject jsonparam = new JSONObject(parameters);
                String json = jsonparam.toString();
                callUnity("AndroidTool", "OnNetworkStatusMessage", json);
            }
        }

        Map<String, Object> parameters = new HashMap<>();
        NetworkInfo mobileNetworkInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiNetworkInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // A device without one of these transports has no info for it: reported as not connected.
        parameters.put("mMobileNetworkInfo.isConnected", mobileNetworkInfo != null && mobileNetworkInfo.isConnected());
        parameters.put("wifiNetworkInfo.isConnected", wifiNetworkInfo != null && wifiNetworkInfo.isConnected());

        JSONObject jsonparam = new JSONObject(parameters);
        String json = jsonparam.toString();
        callUnity("AndroidTool", "OnNetworkStatusMessage", json);
    }

    /**
     * Logs the message, then calls UnitySendMessage through reflection. Returns true once the call
     * is made, and false if the Unity class or method is missing, cannot be accessed or throws;
     * the callers here ignore the result.
     */
    boolean callUnity(String gameObjectName, String functionName, String args)
    {
        Log.i("BindNetwork", String.format("callUnity, gameObjectName=%s, functionName=%s, args=%s", gameObjectName, functionName, args));

        try
        {
            // The lookup is cached only after both the class and the method resolve, so a failed
            // attempt is retried on the next message.
            if (_unitySendMsg == null)
            {
                _unityClass = Class.forName("com.unity3d.player.UnityPlayer");
                _unitySendMsg = _unityClass.getMethod("UnitySendMessage", String.class, String.class, String.class);
            }
            _unitySendMsg.invoke(_unityClass, gameObjectName, functionName, args);
            return true;
        }
        catch (ClassNotFoundException e)
        {
            return false;
        }
        catch (NoSuchMethodException e)
        {
            return false;
        }
        catch (IllegalAccessException e)
        {
            return false;
        }
        catch (InvocationTargetException e)
        {
            return false;
        }
    }

    //Listen

    public boolean StartNetworkListener()
    {
        // Fills _unityActivity, which StopNetworkListener and RegisterNetworkListener dereference.
        getActivity();

        Log.i("BindNetwork", "StartNetworkListener");

        try
        {
            // Callbacks of an earlier start are unregistered first, so none is left registered.
            StopNetworkListener();
            // Callbacks are created before registering because RegisterNetworkListener picks the
            // callback from these fields by transport.
            m_wifiCallback = CreateNetworkCallback(true);
            m_cellularCallback = CreateNetworkCallback(false);
            RegisterNetworkListener(true);
            RegisterNetworkListener(false);
            return true;
        }
        catch (Exception e)
        {
            // Any failure, including one from the system calls, is reported to Unity under isWifi
            // "false" with the exception text, and the method returns false.
            Map<String, String> parameters = new HashMap<>();
            parameters.put("isWifi","false");
            parameters.put("message","StartNetworkListener Failed:" + e.toString());
            JSONObject jsonparam = new JSONObject(parameters);
            callUnity("AndroidTool", "OnNetworkStatusMessage", jsonparam.toString());

            return false;
        }
    }

    public void StopNetworkListener()
    {
        Log.i("BindNetwork", "StopNetworkListener");

        ConnectivityManager connManager = (ConnectivityManager) _unityActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Each transport is handled separately, so only the callbacks that exist are unregistered.
        // Clearing the network as well stops BindSocketToNetwork from binding to a network whose
        // callback is gone.
        if (m_wifiCallback != null)
        {
            connManager.unregisterNetworkCallback(m_wifiCallback);
            m_wifiCallback = null;
            m_wifiNetwork = null;
        }

        if (m_cellularCallback != null)
        {
            connManager.unregisterNetworkCallback(m_cellularCallback);
            m_cellularCallback = null;
            m_cellularNetwork = null;
        }
    }

    /**
     * Asks the system for a network with the given transport and the internet capability, and
     * delivers its events to the matching callback field. Call only after CreateNetworkCallback
     * has filled the field for that transport.
     */
    public void RegisterNetworkListener(Boolean isWifi)
    {
        ConnectivityManager connManager = (ConnectivityManager) _unityActivity.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkRequest.Builder builder = new NetworkRequest.Builder();
        builder.addTransportType(isWifi ? NetworkCapabilities.TRANSPORT_WIFI : NetworkCapabilities.TRANSPORT_CELLULAR);
        builder.addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);

        connManager.requestNetwork(builder.build(), isWifi ? m_wifiCallback : m_cellularCallback);
    }

    /**
     * Builds the callback for one transport. isWifi is captured, so the callback writes only its
     * own network field.
     */
    public ConnectivityManager.NetworkCallback CreateNetworkCallback(boolean isWifi)
    {
        // One map per callback, shared by all its events: isWifi stays fixed and message is
        // overwritten. Each JSON sent therefore holds isWifi and the latest event name; for
        // example, a Wi-Fi callback's onLost sends isWifi "true" with message "onLost".
        Map<String, String> status = new HashMap<>();
        status.put("isWifi", isWifi?"true":"false");

        return new ConnectivityManager.NetworkCallback()
        {
            @Override
            public void onAvailable(Network network)
            {
                // Storing the network here is what lets BindSocketToNetwork succeed for this
                // transport.
                if (isWifi)
                    m_wifiNetwork = network;
                else
                    m_cellularNetwork = network;
                status.put("message", "onAvailable");
                JSONObject jsonparam = new JSONObject(status);
                callUnity("AndroidTool", "OnNetworkStatusMessage", jsonparam.toString());
            }

            @Override
            public void onBlockedStatusChanged(Network network, boolean blocked)
            {
                super.onBlockedStatusChanged(network, blocked);
                status.put("message", "onBlockedStatusChanged");
                JSONObject jsonparam = new JSONObject(status);
                callUnity("AndroidTool", "OnNetworkStatusMessage", jsonparam.toString());
            }

            @Override
            public void onCapabilitiesChanged(Network network, NetworkCapabilities cap)
            {
                super.onCapabilitiesChanged(network, cap);
                // The full capabilities text is appended to the message.
                status.put("message", "onCapabilitiesChanged:" + cap.toString());
                JSONObject jsonparam = new JSONObject(status);
                callUnity("AndroidTool", "OnNetworkStatusMessage", jsonparam.toString());
            }

            @Override
            public void onLinkPropertiesChanged(Network network, LinkProperties link)
            {
                super.onLinkPropertiesChanged(network, link);
                status.put("message", "onLinkPropertiesChanged");
                JSONObject jsonparam = new JSONObject(status);
                callUnity("AndroidTool", "OnNetworkStatusMessage", jsonparam.toString());
            }

            @Override
            public void onLosing(Network network, int maxMsToLive)
            {
                super.onLosing(network, maxMsToLive);
                status.put("message", "onUnavailable");
                JSONObject jsonparam = new JSONObject(status);
                callUnity("AndroidTool", "OnNetworkStatusMessage", jsonparam.toString());
            }

            @Override
            public void onLost(Network network)
            {
                super.onLost(network);
                // Clearing the field makes later binds for this transport fail with the
                // null-network report until onAvailable fires again.
                if (isWifi)
                    m_wifiNetwork = null;
                else
                    m_cellularNetwork = null;
                status.put("message", "onLost");
                JSONObject jsonparam = new JSONObject(status);
                callUnity("AndroidTool", "OnNetworkStatusMessage", jsonparam.toString());
            }

            @Override
            public void onUnavailable()
            {
                super.onUnavailable();
                // Same clearing as onLost, for a request the system could not satisfy.
                if (isWifi)
                    m_wifiNetwork = null;
                else
                    m_cellularNetwork = null;
                status.put("message", "onUnavailable");
                JSONObject jsonparam = new JSONObject(status);
                callUnity("AndroidTool", "OnNetworkStatusMessage", jsonparam.toString());
            }
        };
    }

    /**
     * Binds the native socket socketFd to the tracked network. networkType is 1 for Wi-Fi and 2
     * for cellular; any other value returns false without telling Unity.
     */
    public boolean BindSocketToNetwork(int socketFd, int networkType)
    {
        Log.i("BindNetwork", "BindSocketToNetwork");

        // result always carries paramInts, the two arguments as text, so every reply to Unity
        // echoes what was asked.
        FileDescriptor fileDescriptor = new FileDescriptor();
        Map<String, String> result = new HashMap<>();
        result.put("paramInts", String.format("paramInt1 = %d, paramInt2 = %d", socketFd, networkType));

        //Wifi
        if(networkType == 1){
            try {
                //Wrap the native socket fd in a FileDescriptor
                Field fileField = FileDescriptor.class.getDeclaredField("descriptor");
                // setAccessible opens the private descriptor field so the raw fd number can be
                // written into a new FileDescriptor; any reflection failure lands in the catch and
                // is reported as a failed bind.
                fileField.setAccessible(true);
                fileField.setInt(fileDescriptor, socketFd);
                //Bind socket
                Network network = m_wifiNetwork;
                // Read once into a local, so a callback clearing the field during this call cannot
                // change which network is checked and then bound.
                if (network == null){
                    Log.e("BindNetwork", "this.m_wifiNetwork is null!");
                    result.put("WifiNetwork bind feild:", "this.m_wifiNetwork==null");
                    callUnity("AndroidTool", "OnBindNetworkResult", new JSONObject(result).toString());

                    return false;
                }

                // bindSocket routes that socket's traffic over this network; if it throws, the
                // catch reports the exception text.
                network.bindSocket(fileDescriptor);
                Log.i("BindNetwork", String.format("Cellular net bind success: fd=%d, type=%d", socketFd, networkType));
                result.put("WifiNetwork bind Success", "");
                callUnity("AndroidTool", "OnBindNetworkResult", new JSONObject(result).toString());

                return true;
            } catch (Exception e) {
                // Failures from reflection or bindSocket end here: Unity gets the exception text
                // under the failure key, and false is returned.
                Log.e("BindNetwork", String.format("wifi net bind feild: paramInt1=%d, msg=%s", socketFd, e.getMessage()));
                e.printStackTrace();
                result.put("WifiNetwork bind feild:", String.format("%s", e.toString()));
                callUnity("AndroidTool", "OnBindNetworkResult", new JSONObject(result).toString());

                return false;
            }
        }
        //Cellular
        if(networkType == 2){
            // Same steps as the Wi-Fi branch, using m_cellularNetwork and the cellular result
            // keys.
            try {
                //Wrap the native socket fd in a FileDescriptor
                Field fileField = FileDescriptor.class.getDeclaredField("descriptor");
                fileField.setAccessible(true);
                fileField.setInt(fileDescriptor, socketFd);
                //Bind socket
                Network network = m_cellularNetwork;
                if (network == null){
                    Log.e("BindNetwork", "this.m_cellularNetwork is null!");
                    result.put("cellular bind feild:", "this.m_cellularNetwork==null");
                    callUnity("AndroidTool", "OnBindNetworkResult", new JSONObject(result).toString());

                    return false;
                }
                network.bindSocket(fileDescriptor);
                Log.i("BindNetwork", String.format("Cellular net bind success: fd=%d, type=%d", socketFd, networkType));
                result.put("CellularNetwork bind Success!", "");
                callUnity("AndroidTool", "OnBindNetworkResult", new JSONObject(result).toString());

                return true;
            } catch (Exception e) {
                Log.e("BindNetwork", String.format("Cellular net bind feild: %s", e.getMessage()));
                e.printStackTrace();
                result.put("cellularNetwork bind feild:", String.format("%s", e.toString()));
                callUnity("AndroidTool", "OnBindNetworkResult", new JSONObject(result).toString());

                return false;
            }
        }

        return false;
    }
}
