package com.velreza.handyman.dal;

import com.velreza.handyman.dal.abstractes.ABaseDAL;
import com.velreza.handyman.dal.mapper.AppointmentRowMapper;
import com.velreza.handyman.vo.AppointmentVO;

/**
 * Task Persistent Data Layer.
 */
public class TaskPVL extends ABaseDAL {

    /**
     * Object constructor.
     */
    public TaskPVL() {
    }

    /**
     * Get the active task, i.e., the task with task status 5.
     *
     * @return AppointmentVO if exists.
     */
    public AppointmentVO getActiveTask() {
        final Criteria criteria = new Criteria("Appointment", null);
        // Only matches on status 5; queryForObject decides which row is returned when several
        // tasks have that status.
        criteria.add(Criteria.getEqual("TaskStatus", 5));
        return queryForObject(criteria, new AppointmentRowMapper());
    }

    /**
     * Updates a task.
     *
     * @param appointmentVO The appointment data transfer object.
     * @return Number of updated rows.
     */
    public int updateTask(AppointmentVO appointmentVO) {
        AppointmentRowMapper appointmentRowMapper = new AppointmentRowMapper();
        return update("Appointment",
                appointmentRowMapper.getContentValues(appointmentVO),
                "ID_Appointment = ?",
                new String[]{"" + appointmentVO.getIdAppointment()});
    }

    /**
     * Activates the first task of the order whose status is not 3 and whose change flag is not 2. The change flag
     * is set to 1 unless it is 3.
     *
     * @param orderNumber The order number.
     */
    public void activateFirstTask(long orderNumber) {
        // The LIMIT sits in a subquery, so at most one task is updated, and none when no task of
        // the order qualifies. Other tasks that already have status 5 are left as they are.
        // ChangeFlag 3 is kept, and any other value becomes 1.
        executeRawQuery(String.format("UPDATE Appointment SET " +
                        "TaskStatus = 5, " +
                        "ChangeFlag = CASE WHEN ChangeFlag = 3 THEN 3 ELSE 1 END " +
                        "WHERE ID_Appointment IN (SELECT ID_Appointment FROM Appointment " +
                        "WHERE FR_Ordre = %d " +
                        "AND TaskStatus<> 3 " +
                        "AND ChangeFlag<> 2 " +
                        "LIMIT 1)",
                orderNumber));
    }
}
