package com.velreza.handyman.bll.caches;

import com.velreza.handyman.bll.abstractes.ACacheBLL;
import com.velreza.handyman.dal.EquipmentDataListPVL;
import com.velreza.handyman.sync.LoggerUTL;
import com.velreza.handyman.utl.DatabaseChangedEventUTL;
import com.velreza.handyman.utl.enums.ETableUTL;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Cache with the installation tree of the installations which belong to the current employee.
 */
public class InstallationCacheBLL extends ACacheBLL implements InstallationCacheBuilder {
    // Array of tables which this cache is listening for changes.
    private static ETableUTL[] _listenerTables = {ETableUTL.INSTALLATION};

    /**
     * Only instance of this class is allowed to exist.
     */
    private static InstallationCacheBLL _installationCacheBLL;

    private static HashMap<Long, InstallationNode> installationCache = null;
    private Long amountOfEquipments;


    /**
     * Default Constructor.
     *
     * @param listenerTables The tables which this cache is listening for changes.
     */
    public InstallationCacheBLL(List<ETableUTL> listenerTables) {
        super(listenerTables);
    }

    /**
     * Force this cashe to rebuild itself.
     */
    public void invalidate() {
        LoggerUTL.i(getClass(), "Invalidating cache");
        refreshCache();
    }

    /**
     * Clean and refill cache.
     */
    protected synchronized void refreshCache() {
        amountOfEquipments = EquipmentDataListPVL.getInstallationsTotalQuantity(0, -999888L, null);
        LoggerUTL.d(getClass(), "Invalidate installation cache");
        // Only the tree is dropped. It is rebuilt on the next call that needs it.
        installationCache = null;
    }

    public long getAmountOfEquipments() {
        if (amountOfEquipments == null)
            refreshCache();
        return amountOfEquipments;
    }

    public synchronized List<Long> getInstallationChildren(long parentInstallationId) {
        checkInstallationCache();
        //only employee installations
        InstallationNode node = installationCache.get(parentInstallationId);
        // A node with no children gives null, not an empty list. Otherwise the result is a copy.
        return node == null || node.children == null ? null : new ArrayList<>(node.children);
    }

    public synchronized boolean hasChildrens(long parentInstallationId) {
        checkInstallationCache();
        //only employee installations
        InstallationNode node = installationCache.get(parentInstallationId);
        return node != null && node.children != null && node.children.size() > 0;
    }

    private void checkInstallationCache() {
        if (installationCache == null) {
            LoggerUTL.d(getClass(), "Start installation cache building");
            createInstallationCache();
            LoggerUTL.d(getClass(), "End installation cache building");
        }
    }

    /**
     * Rebuilds the tree: root 0 first, then one addInstallation call per installation from
     * EquipmentDataListPVL. After that, every node that is neither the employee's nor above one of
     * the employee's installations is removed.
     */
    public synchronized void createInstallationCache() {
        installationCache = new HashMap<>();
        installationCache.put(0L, new InstallationNode());
        EquipmentDataListPVL.getAllInstallations(this);

        //prune other installations
        Iterator<Map.Entry<Long, InstallationNode>> it = installationCache.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Long, InstallationNode> node = it.next();
            if (!node.getValue().hasChildrenWithPreferredTechnician) {
                //remove this node
                it.remove();
                InstallationNode parentNode = installationCache.get(node.getValue().parentInstallationId);
                // The parent may already be pruned. In that case only the node itself is removed.
                if (parentNode != null) parentNode.children.remove(node.getKey());
            }
        }

    }

    /**
     * @param e - Notification used in the processor of this event.
     */
    public synchronized void onDatabaseChanged(DatabaseChangedEventUTL e) {
        refreshCache();
    }

    /**
     * Gets the only instance of this class in the system.
     */
    public synchronized static InstallationCacheBLL getInstance() {
        if (_installationCacheBLL == null) {
            _installationCacheBLL = new InstallationCacheBLL(Arrays.asList(_listenerTables));
        }

        return _installationCacheBLL;
    }

    public boolean isLargeAmountOfEquipments() {
        if (amountOfEquipments == null)
            refreshCache();
        // More than 20000 equipments counts as a large amount.
        return amountOfEquipments > 20000;
    }

    @Override
    public void addInstallation(long installationId, long parentId, long prefTech0, long prefTech1) {
        long emplId = SettingsCacheBLL.getInstance().getEmployeeId();
        boolean dataBelongsToEmployee = prefTech0 == emplId || prefTech1 == emplId;
        boolean hasChildrenWhichBelongsToEmployee = false;

        // The node can exist already as a placeholder parent made for an earlier child. In that
        // case its flag is worked out again from its children.
        InstallationNode node = installationCache.get(installationId);
        if (node == null) {
            node = new InstallationNode();
            installationCache.put(installationId, node);
        } else {
            if (!dataBelongsToEmployee && node.children != null) {
                //check if installation has some child which belongs to employee
                for (long childId : node.children) {
                    InstallationNode childNode = installationCache.get(childId);
                    // Every child ID was put in the map when it was added, so childNode is
                    // present.
                    if (childNode.hasChildrenWithPreferredTechnician) {
                        hasChildrenWhichBelongsToEmployee = true;
                        break;
                    }
                }
            }
        }
        node.hasChildrenWithPreferredTechnician = dataBelongsToEmployee || hasChildrenWhichBelongsToEmployee;
        node.parentInstallationId = parentId;

        InstallationNode parentNode = installationCache.get(parentId);
        if (parentNode == null) {
            parentNode = new InstallationNode();
            installationCache.put(parentId, parentNode);
        }

        List<Long> children = parentNode.children;
        if (children == null) {
            children = new ArrayList<>();
            parentNode.children = children;
        }
        children.add(installationId);

        //if this installation is flagged, we need set that all its parents to have such flag
        if (node.hasChildrenWithPreferredTechnician) {
            // Walks up the ancestors, flagging each one. It stops at the first ancestor already
            // flagged, because everything above it was flagged earlier. Node 0 has itself as
            // parent, so it is flagged and then ends the walk.
            while (parentNode != null && !parentNode.hasChildrenWithPreferredTechnician) {
                parentNode.hasChildrenWithPreferredTechnician = true;
                parentNode = installationCache.get(parentNode.parentInstallationId);
            }
        }
    }

    /**
     * children stays null until the first child is added. parentInstallationId 0 means root or not
     * yet known.
     */
    private class InstallationNode {
        private List<Long> children;
        private boolean hasChildrenWithPreferredTechnician;
        private long parentInstallationId;
    }
}
