package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import android.content.Context;
import android.net.wifi.WifiManager;

class WifiEnableTask implements Runnable
{
    final CallController.CallActionHandler owner;

    WifiEnableTask(final CallController.CallActionHandler owner)
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        WifiManager wifiManager =
                (WifiManager) this.owner.callController.mainController.getSystemService(Context.WIFI_SERVICE);

        // Tries at most ten times, 500 ms apart, so about five seconds before giving up.
        for ( int wakeupCount = 0; wakeupCount < 10; wakeupCount++ )
        {
            try
            {
                if ( wifiManager.isWifiEnabled() )
                {
                    this.owner.callController.networkLogger.trace("Wi-Fi is already ON.");
                    // answerFlag is cleared on every exit, whether Wi-Fi is on or the tries ran
                    // out.
                    owner.answerFlag = false;
                    return;
                }

                this.owner.callController.networkLogger.trace("Wi-Fi [ON...]");
                wifiManager.setWifiEnabled( true );
                Thread.sleep( 500L );
            }
            catch (Exception ignore)
            {
            }
        }
        owner.answerFlag = false;
    }
}
