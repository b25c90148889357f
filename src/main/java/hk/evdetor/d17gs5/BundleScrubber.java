package hk.evdetor.d17gs5;

import android.content.Intent;
import android.os.Bundle;

/**
 * Class for scrubbing {@link Bundle}s received from the Locale Platform.
 * <p>
 * Plug-ins are responsible for verifying that the {@code Bundle} delivered from the Locale Platform is not malicious. Plug-ins that attempt to unmarshal unknown classes on a non-rooted device will not have the rights to instantiate most objects, resulting in a {@link SecurityException}. This attempt can be used to
 * verify for malicious intent. Plug-ins on a rooted device may still be susceptible to this exploit. (Note: Plug-ins should not trust a rooted device and should always check Bundles anyway.)
 * <p>
 * {@link #scrub(Intent)} and {@link #scrub(Bundle)} will only unmarshal the {@code Extras Bundles}.
 * 
 */
public class BundleScrubber
{

    /**
     * Convenience method to call {@link #scrub(Bundle)} on an {@code Intent}'s extras bundle.
     * 
     * @param intent a plug-in's {@code Intent}, as received from Locale in {@code Activity#onCreate()}
     *            or {@code BroadcastReceiver#onReceive()}
     * @return False if the {@code Bundle} passed the test; true if this {@code Bundle} failed it.
     *         If the {@code Bundle} is empty, this will always return false.
     */
    public static boolean scrub(final Intent intent)
    {
        // A null intent passes, the same as a null or empty Bundle.
        if (null == intent)
        {
            return false;
        }

        return scrub(intent.getExtras());
    }

    /**
     * Tests a {@code Bundle} to determine if it contains any unknown Parcelables.
     * <p>
     * This will unmarshal {@code bundle}.
     * 
     * @param bundle A plug-in's extras {@code Bundle} as stored by {@link Intent#getExtras()}.
     * @return False if the {@code Bundle} passed the test; true if this {@code Bundle} failed it.
     *         If the {@code Bundle} is empty, this will always return false.
     */
    public static boolean scrub(final Bundle bundle)
    {
        if (null != bundle)
        {
            // Any exception while unmarshalling counts as failure, not only SecurityException.
            try
            {
                /*
                 * Note: If bundle has not been unmarshalled, containsKey(null) will unmarshal the bundle, but is otherwise harmless.
                 */
                bundle.containsKey(null); //$NON-NLS-1$

                // Passing depends only on the bundle unmarshalling; the result of the key lookup
                // is ignored.
                return false;
            }
            catch (final Exception e)
            {
                /*
                 * Important: if an exception was thrown, the Bundle is now cleared. We cannot unmarshal random classes and remain clean.
                 */
                bundle.clear();

                // The caller gets true and an emptied Bundle, so any later read of it finds no
                // values.
                return true;
            }
        }

        // A null Bundle passes.
        return false;
    }

}
