/*
 * Reads and updates service tasks for an order. Tasks are listed per installation and order, a
 * task's status is written to the OrderTask table, and the installation record is loaded by id. A
 * status write marks the row with the RECORD_CHANGED_PROPERTIES code and calls endreTilstand on
 * the order first.
 */
package com.velreza.handyman.dal;

import android.content.ContentValues;

import com.velreza.handyman.dal.abstractes.ABaseDAL;
import com.velreza.handyman.dal.mapper.InstallationRowMapper;
import com.velreza.handyman.dal.mapper.ServiceTaskListRowMapper;
import com.velreza.handyman.utl.enums.EDocumentRecordChangedValuesUTL;
import com.velreza.handyman.vo.InstallationVO;
import com.velreza.handyman.vo.ServiceTaskListVO;

import java.util.List;

public class OrderServiceTasksPVL extends ABaseDAL {

    public List<ServiceTaskListVO> getServiceTasksItems(long installationId, long orderId) {
        Criteria criteria = new Criteria("OrderServiceTaskListView ", null);
        criteria.add(Criteria.getEqual("FR_Installation", installationId));
        criteria.add(Criteria.getEqual("FR_Ordre", orderId));
        // Both filters must match, and rows are ordered by Position.
        criteria.addOrderField(Criteria.getOrderField("Position"));

        return queryForList(criteria, new ServiceTaskListRowMapper());
    }

    public boolean setStatus(long serviceTaskId, long orderId, int status) {
        ContentValues valuesServiceTaskItem = new ContentValues();
        valuesServiceTaskItem.put("TaskStatus", status);
        valuesServiceTaskItem.put("RecordChanged", EDocumentRecordChangedValuesUTL.RECORD_CHANGED_PROPERTIES.getCode());

        endreTilstand(orderId, -1, 0);
        // Returns true only when at least one OrderTask row with this ID_OrderTask was updated.
        return update("OrderTask", valuesServiceTaskItem, "ID_OrderTask = ?", new String[]{serviceTaskId + ""}) > 0;
    }

    public InstallationVO getEquipment(long installationId){
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT * FROM ").append("Installation");
        // installationId is a long, so appending it builds a numeric literal. The first matching
        // row is returned, or null when the list is null or empty.
        sql.append(" WHERE ").append("ID_Installation").append(" = ").append(installationId);

        List<InstallationVO> list = queryForList(sql.toString(), new InstallationRowMapper());

        return ((list != null) && (!list.isEmpty()))
                ? list.get(0)
                : null;
    }
}
