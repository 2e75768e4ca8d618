package com.cyberia.platform.collection;

import com.jaldalor.sdk.sdkproxy.extend.JaldaLorApplication;

/**
 * Declares no members of its own, so everything it does comes from JaldaLorApplication.
 */
public class DemoApplication extends JaldaLorApplication {

}
