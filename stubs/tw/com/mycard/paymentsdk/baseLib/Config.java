/*
 * Stand-in for the MyCard SDK's constants: the result extra of the pay screen.
 */
package tw.com.mycard.paymentsdk.baseLib;

public class Config {
    /** Extra of the pay screen's result: JSON {"returnCode": .., "payResult": ..}. */
    public static final String PaySDK_Result = "PaySDK_Result";
}
