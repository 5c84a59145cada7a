/*
 * Lets a caller mark an implementing item as locked or unlocked.
 */
package indi.alias.main.model;

public interface LockedItem {
    void setIsLock(boolean isLock);
}
