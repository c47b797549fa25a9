/*
 * Empty subclass of PushService; Keep stops shrinkers removing the class.
 */
package com.ixdaro.XWar;

import androidx.annotation.Keep;

import com.ixdaro.pushapi.PushService;

@Keep
public class AppPushService extends PushService
{

}
