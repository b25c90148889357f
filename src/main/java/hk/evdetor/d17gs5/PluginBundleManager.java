package hk.evdetor.d17gs5;

import android.os.Bundle;
import android.text.TextUtils;

/**
 * Class for managing the {@link com.soldevo.locale.Intent#EXTRA_BUNDLE} for this plug-in.
 * 
 */
public class PluginBundleManager
{
    /**
     * Type: {@code String}.
     */
    public static final String BUNDLE_EXTRA_STRING_MESSAGE = "cn.sqj7vx.unrxo.extra.STRING_MESSAGE"; //$NON-NLS-1$

    /**
     * Method to verify that an Intent {@link com.soldevo.locale.Intent#EXTRA_BUNDLE} is valid.
     * 
     * @param bundle {@code com.soldevo.locale.Intent#EXTRA_BUNDLE} to verify.
     * @return true if the Bundle is valid, false if the Bundle is invalid.
     */
    public static boolean isBundleValid(final Bundle bundle)
    {
        // A null Bundle is invalid here, whereas BundleScrubber lets null pass.
        if (null == bundle)
            return false;

        /*
         * Make sure the correct number of extras exist.
         */
        if (1 != bundle.keySet().size())
            return false;

        /*
         * Make sure the correct extras exist
         */
        if (!bundle.containsKey(BUNDLE_EXTRA_STRING_MESSAGE))
            return false;

        /*
         * Make sure the correct extra exists and is not empty.
         */
        if (TextUtils.isEmpty(bundle.getString(BUNDLE_EXTRA_STRING_MESSAGE)))
            return false;

        // If the key holds a non-String value, getString returns null, so that case is already
        // rejected as empty above.
        return true;
    }

    /**
     * Private constructor prevents instantiation
     * 
     * @throws UnsupportedOperationException because this class cannot be instantiated.
     */
    private PluginBundleManager()
    {
        // Throwing here also stops instantiation through reflection, so the class only holds
        // static members.
        throw new UnsupportedOperationException("This class is non-instantiable"); //$NON-NLS-1$
    }
}
