/*
 * Stand-in for the MyCard SDK's Application base class. The real one sets the SDK up for the
 * process; the stand-in needs nothing set up, so it is a plain Application.
 */
package tw.com.mycard.sdk.libs;

import android.app.Application;

public class PSDKApplication extends Application {
}
