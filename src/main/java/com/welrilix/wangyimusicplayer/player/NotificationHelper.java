/*
 * An empty class that declares no fields or methods.
 */
package com.welrilix.wangyimusicplayer.player;

public class NotificationHelper {
}
