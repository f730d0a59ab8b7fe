/*
 * Callback taking one installation with its parent id and two preferred-technician ids.
 */
package com.velreza.handyman.bll.caches;

public interface InstallationCacheBuilder {
    public void addInstallation(long installationId, long parentId, long prefTechi0, long prefTechi1);
}
