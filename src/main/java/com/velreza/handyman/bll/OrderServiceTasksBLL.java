/*
 * Builds and updates the grouped list of service tasks for an installation on an order.
 * getServiceTasksItems loads the tasks through the PVL, groups them by task-list name, adds
 * labels, icons and actions, and then calls updateCompletedStatus. That method marks fully
 * finished groups and selects only the first unfinished one. setNextStatus moves a task through
 * the status cycle and either saves the new status or tells the caller to open the task subscreen
 * instead.
 */
package com.velreza.handyman.bll;

import android.support.compat.R;

import com.velreza.handyman.bll.abstractes.ABaseBLL;
import com.velreza.handyman.dal.OrderServiceTasksPVL;
import com.velreza.handyman.ui.model.ActionModel;
import com.velreza.handyman.ui.model.DataModel;
import com.velreza.handyman.ui.model.ExpandableDataListModel;
import com.velreza.handyman.ui.model.Icon;
import com.velreza.handyman.ui.model.Label;
import com.velreza.handyman.utl.StringUTL;
import com.velreza.handyman.vo.CategoryBaseVO;
import com.velreza.handyman.vo.InstallationVO;
import com.velreza.handyman.vo.ServiceTaskListVO;

import java.util.ArrayList;
import java.util.List;

public class OrderServiceTasksBLL extends ABaseBLL {

    /**
     * Created in the constructor and used for task reads, status writes and equipment lookup.
     */
    private OrderServiceTasksPVL serviceTasksPvl;

    public OrderServiceTasksBLL(){
        serviceTasksPvl = new OrderServiceTasksPVL();
    }

    /**
     * With hideFinishedTasks set, only tasks with status 0 or below are listed.
     */
    public ExpandableDataListModel getServiceTasksItems(long idInstallation, long idOrder, boolean hideFinishedTasks) {

        List<ServiceTaskListVO> serviceTasks = serviceTasksPvl.getServiceTasksItems(idInstallation, idOrder);
        ExpandableDataListModel serviceTasksItemsModel = new ExpandableDataListModel();

        for(ServiceTaskListVO serviceTask: serviceTasks) {
            // Tasks are grouped by the name of their task list
            long groupId = serviceTask.getTaskListName().hashCode();

            // The group is created before the hide check, so a task list whose tasks are all
            // finished still shows as an empty group.
            if(!serviceTasksItemsModel.containsGroup(groupId)) {
                DataModel group = new DataModel(groupId, serviceTask.getTaskListName());
                group.addLabel(R.id.title, new Label(group.getItemName()));
                serviceTasksItemsModel.addGroup(group);
            }

            if(hideFinishedTasks && serviceTask.getTaskStatus() > 0) {
                continue;
            }

            DataModel serviceTaskModel = new DataModel(serviceTask.getIdOrderTask());
            serviceTaskModel.setItemContent(serviceTask);
            serviceTaskModel.addLabel(R.id.title, new Label(serviceTask.getTaskName()));
            populateIcons(serviceTaskModel, serviceTask);
            // The row action carries both the group id and the task id, while the item action
            // carries only the task id.
            serviceTaskModel.addAction(2131494114, new ActionModel(482, groupId, serviceTask.getIdOrderTask()));
            serviceTaskModel.setItemAction(new ActionModel(27, serviceTask.getIdOrderTask()));
            serviceTasksItemsModel.addItemToGroup(groupId, serviceTaskModel);
        }

        // Completion marks and selection are worked out only after all groups and items exist.
        return updateCompletedStatus(serviceTasksItemsModel);
    }

    /**
     * A group counts as finished when none of its listed tasks has status 0 or below, so an empty
     * group counts as finished too.
     */
    public ExpandableDataListModel updateCompletedStatus(ExpandableDataListModel serviceTasksItemsModel) {
        boolean taskListAllFinished = true;
        // Clearing first means at most one group ends up selected: the first unfinished group in
        // group order.
        serviceTasksItemsModel.clearSelectedGroupIds();
        for(DataModel group: serviceTasksItemsModel.getAllGroups()){
            for(DataModel task: serviceTasksItemsModel.getItemsForGroup(group.getItemId())){
                ServiceTaskListVO serviceTask = (ServiceTaskListVO)task.getItemContent();
                if(serviceTask.getTaskStatus() <= 0) {
                    taskListAllFinished = false;
                    break;
                }
            }

            // The group's content becomes a Boolean finished flag, which replaces the task data
            // that task rows hold.
            group.setItemContent(taskListAllFinished);
            if(taskListAllFinished) {
                group.addIconToGroup(-1, new Icon(2130837762, 2131494307));
            }
            // Once one id is selected, later groups fail both tests, so groups A finished, B
            // unfinished and C unfinished give the selection {B}.
            if(!taskListAllFinished && (serviceTasksItemsModel.getSelectedGroupIds().isEmpty() || serviceTasksItemsModel.getSelectedGroupIds().contains(group.getItemId()))) {
                serviceTasksItemsModel.addSelectedGroupId(group.getItemId());
            }
            // The flag is reset for each group so one unfinished group does not carry over to the
            // next.
            taskListAllFinished = true;
        }

        return serviceTasksItemsModel;
    }

    private void populateIcons(DataModel serviceTaskModel, ServiceTaskListVO serviceTask) {
        List<Icon> statusIcons = new ArrayList<>();
        Icon serviceTaskIcon = null;
        // Status 0 shows picture and missing-measurement icons; statuses 1 and 2 show comment and
        // picture icons instead.
        switch(serviceTask.getTaskStatus()){
            case 0:
                serviceTaskIcon = new Icon(2130837741, R.id.icon);
                if(serviceTask.isHasPicture())
                    statusIcons.add(new Icon(2130837594));
                // A measurement counts as missing when it is required and its value is exactly 0.
                if(serviceTask.isMeasuringValueRequired() && serviceTask.getMeasuringValue() == 0)
                    statusIcons.add(new Icon(2130837826));
                break;
            case 1:
                serviceTaskIcon = new Icon(2130837738, R.id.icon);
                if(!StringUTL.isBlank(serviceTask.getComment()))
                    statusIcons.add(new Icon(2130837945));
                if(serviceTask.isHasPicture())
                    statusIcons.add(new Icon(2130837594));
                break;
            case 2:
                serviceTaskIcon = new Icon(2130837739, R.id.icon);
                if(!StringUTL.isBlank(serviceTask.getComment()))
                    statusIcons.add(new Icon(2130837945));
                if(serviceTask.isHasPicture())
                    statusIcons.add(new Icon(2130837594));
                break;
        }
        serviceTaskModel.addIconToGroup(-1, serviceTaskIcon);
        // The status icon list is set even when empty, so a row with no extras gets an empty icon
        // group.
        serviceTaskModel.addIconGroup(2131494115, statusIcons);
    }

    /**
     * Returns true when the caller must open the task subscreen; in that case the status set in
     * the switch is not saved.
     */
    public boolean setNextStatus(ServiceTaskListVO serviceTask) {
        int nextStatus = 0;
        boolean openServiceTaskSubscreen = false;
        // Status cycle: 0 = not done, 1 = done, 2 = discrepancy
        switch (serviceTask.getTaskStatus()){
            case 0:
                // A required measurement that is still 0 keeps the task at status 0 and sends the
                // user to the subscreen to enter it.
                if(serviceTask.isMeasuringValueRequired() && serviceTask.getMeasuringValue() == 0){
                    nextStatus = 0;
                    openServiceTaskSubscreen = true;
                } else {
                    nextStatus = 1;
                }
                break;
            case 1:
                List<CategoryBaseVO> discrepancyCategories = _categoryCacheBLL.getCategoryDiscrepancies();
                // Without discrepancy categories a done task goes back to 0 and is saved; with
                // categories it moves to 2 through the subscreen.
                if(discrepancyCategories == null || discrepancyCategories.isEmpty()){
                    nextStatus = 0;
                } else {
                    nextStatus = 2;
                    openServiceTaskSubscreen = true;
                }
                break;
            case 2:
                openServiceTaskSubscreen = true;
                nextStatus = 2;
                break;
            default:
                // Unknown statuses are saved back unchanged.
                nextStatus = serviceTask.getTaskStatus();
                break;
        }

        if(!openServiceTaskSubscreen) {
            serviceTasksPvl.setStatus(serviceTask.getIdOrderTask(), serviceTask.getFrOrder(), nextStatus);
            // After a save, a task that already has a discrepancy type still opens the subscreen;
            // status 1 with no categories saves 0 and then returns true if FrDiscrepancyType is
            // above 0.
            if(serviceTask.getFrDiscrepancyType() > 0) {
                openServiceTaskSubscreen = true;
            }
        }

        return openServiceTaskSubscreen;
    }

    public long getOrderForRealStartDateDialog(long orderId) {
        // Returns 0 for order id 0 or when the dialog should not show; otherwise returns the same
        // order id.
        return orderId == 0 || !displayRealStartDateDialog(orderId, true) ? 0 : orderId;
    }

    public InstallationVO getEquipment(long idInstallation){
        return serviceTasksPvl.getEquipment(idInstallation);
    }
}
