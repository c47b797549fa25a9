/*
 * PushService subclass in the app package that adds nothing to the inherited behaviour.
 */
package com.zendano.XWar;

import com.ixdaro.pushapi.PushService;

public class AppPushService extends PushService {}
