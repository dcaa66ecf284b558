/*
 * Checks that the application Robolectric builds from the manifest is the same object
 * IVMApplication.getInstance returns, and that it already holds its application component.
 */
package com.meldania;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(IvmTestRunner.class)
public class ApplicationTest {

    @Test
    public void applicationFromManifestBuildsItsGraph() {
        IVMApplication app = (IVMApplication) RuntimeEnvironment.getApplication();
        assertSame(app, IVMApplication.getInstance());
        assertNotNull(app.getApplicationComponent());
    }
}
