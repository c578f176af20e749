/*
 * Restarts stalled downloads of a DownloadManager when the network changes. If the active network
 * is connected, it copies the manager's tasks under the map's lock and then, outside it, restarts
 * each one in state 6 or 8: always on Wi-Fi, and on mobile data only if the download allows
 * mobile. The remaining downloads on mobile get setWifiOnly(false) and setPriority(0). Each call
 * is wrapped so one download's exception does not stop the others, and no Exception leaves
 * onEvent.
 */
package app.download;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import ad.AdUtils;
import app.net.NetworkUtils;
import events.Event;
import events.EventListener;

public final class NetworkChangeListener implements EventListener {

    public final DownloadManager manager;

    public NetworkChangeListener(DownloadManager manager){
        super();
        this.manager = manager;
    }

    @Override
    public void onEvent(final Event networkChangeEvent) {
        try{
            AdUtils.getInstance();
            
            final NetworkInfo networkInfo = NetworkUtils.getNetworkInfo(manager.context);
            if(networkInfo!=null && networkInfo.isConnected()){
                int networkType = networkInfo.getType();
                
                AdUtils.getInstance();
                
                List<Download> values = null;
                
                // Copying under the same lock the manager uses means start runs without holding
                // it, so putTask and cancelTask are not blocked and the map may change while the
                // loop runs.
                synchronized(manager.tasks){
                    Collection<Download> lHashMapValues = manager.tasks.values();
                    if(lHashMapValues.size() > 0){
                        values = new ArrayList<Download>(lHashMapValues);
                    }
                }

                // values stays null when the map was empty.
                if(values!=null){
                    for(Download download : values){
                        
                        // Other network types, such as Ethernet, restart nothing.
                        if(networkType == ConnectivityManager.TYPE_WIFI){
                            // Restart downloads that stopped in state 6 or 8
                            if(download.getState() == 6 || download.getState() == 8){
                                try{
                                    download.start();
                                }catch(Exception e){
                                    AdUtils.getInstance();
                                }
                            }
                        }else if(networkType == ConnectivityManager.TYPE_MOBILE){
                            
                            AdUtils.getInstance();
                            
                            if(download.isMobileAllowed()){
                                // Downloads in states 3, 5 and 7 are left alone, so a cancelled or
                                // finished download is not restarted.
                                if(download.getState() == 6 || download.getState() == 8){
                                    try{
                                        download.start();
                                    }catch(Exception e){
                                        
                                        AdUtils.getInstance();
                                    }
                                }
                            }else{
                                
                                try{
                                    download.setWifiOnly(false);
                                    download.setPriority(0);
                                }catch(Exception e){
                                    AdUtils.getInstance();
                                }
                            }
                        }
                        
                    }
                }
            }else{
                AdUtils.getInstance();
            }
        }catch(Exception e){
            AdUtils.getInstance();
        }
    }
}
