/*
 * Application subclass that adds nothing; all its behaviour comes from GameApplication.
 */
package com.ixdaro;

import com.xiaoxixiaomi.GameApplication;

public class MainApplication extends GameApplication {

}
