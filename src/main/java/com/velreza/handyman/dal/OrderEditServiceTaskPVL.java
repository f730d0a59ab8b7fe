/*
 * Loads one order task by its ID and, when asked, its picture file and instruction picture. It
 * also saves a task together with a changed picture file inside one transaction. `getServiceTask`
 * chains `queryForObject` with `getLargeFile` lookups keyed by the task's file paths.
 * `saveServiceTask` first writes the File row, then the OrderTask row, and turns a failed
 * transaction result into a `HandymanException`.
 */
package com.velreza.handyman.dal;

import com.velreza.handyman.dal.abstractes.ABaseDAL;
import com.velreza.handyman.dal.dcl.Database;
import com.velreza.handyman.dal.dcl.Result;
import com.velreza.handyman.dal.dcl.Transaction;
import com.velreza.handyman.dal.mapper.FileContentValuesProvider;
import com.velreza.handyman.dal.mapper.LongMapper;
import com.velreza.handyman.dal.mapper.OrderTaskRowMapper;
import com.velreza.handyman.dal.mapper.OrderTastContentValuesProvider;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.HandymanExceptionTypeUTL;
import com.velreza.handyman.utl.StringUTL;
import com.velreza.handyman.vo.FileVO;
import com.velreza.handyman.vo.OrderTaskFileVO;

import java.util.Arrays;

public class OrderEditServiceTaskPVL extends ABaseDAL {

    public OrderEditServiceTaskPVL() {
    }

    /**
     * With loadfile false only the task row is read; with true, each non-blank file path triggers
     * one extra large-file lookup.
     */
    public OrderTaskFileVO getServiceTask(long id, boolean loadfile) {
        final OrderTaskFileVO orderTaskFileVO = new OrderTaskFileVO();
        final Criteria criteria = new Criteria("OrderTask", null);
        criteria.add(Criteria.getEqual("ID_OrderTask", id));
        orderTaskFileVO.orderTask = queryForObject(criteria, new OrderTaskRowMapper());
        if (loadfile && !StringUTL.isBlank(orderTaskFileVO.orderTask.getPictureFile())) {
            orderTaskFileVO.file = getLargeFile(orderTaskFileVO.orderTask.getPictureFile());
        }
        if (loadfile && !StringUTL.isBlank(orderTaskFileVO.orderTask.getTaskInstructionPictureFile())) {
            // Unlike the picture file, which is kept whole on the wrapper, only the instruction
            // picture's bytes are copied into the task, and only when the lookup returns a file.
            FileVO instructionPictureFileVO = getLargeFile(orderTaskFileVO.orderTask.getTaskInstructionPictureFile());
            if (instructionPictureFileVO != null)
                orderTaskFileVO.orderTask.setTaskInstructionPicture(instructionPictureFileVO.getContent());
        }
        return orderTaskFileVO;
    }

    /**
     * Returns true on success; any failure surfaces as a thrown HandymanException built from the
     * value `runInTransaction` returns.
     */
    public boolean saveServiceTask(final OrderTaskFileVO serviceTaskFile) throws HandymanException {
        final HandymanException exceptionType = (HandymanException) runInTransaction(new Transaction() {
            @Override
            public Result run(Database database) {
                // Starting at 0 lets the task update run when no file write is needed, because
                // only -1 counts as failure.
                long result = 0;
                if (serviceTaskFile.filechanged && serviceTaskFile.file != null) {
                    Criteria fileExistCriteria = new Criteria("File", Arrays.asList("COUNT(*)"));
                    fileExistCriteria.add(Criteria.getEqual("FilePath", serviceTaskFile.file.getFilePath()));

                    // A COUNT(*) above zero for the same FilePath means the row is updated or
                    // deleted in place instead of inserted.
                    boolean fileExist = queryForObject(fileExistCriteria, new LongMapper()) > 0L;
                    if (fileExist) {
                        // An empty content removes the stored file
                        if (serviceTaskFile.file.getContent() != null && serviceTaskFile.file.getContent().length > 0) {
                            result = database.update("File",
                                    FileContentValuesProvider.getValues(serviceTaskFile.file),
                                    "FilePath = ?", new String[]{serviceTaskFile.file.getFilePath()});
                        } else {
                            result = database.delete("File",
                                    "FilePath = ?", new String[]{serviceTaskFile.file.getFilePath()});
                        }
                    } else {
                        result = database.insert("File", null,
                                FileContentValuesProvider.getValues(serviceTaskFile.file));
                    }
                }
                Result transactionResult;
                // Only -1 stops the task update, so a delete or update touching 0 rows still goes
                // on. For example, an insert returning -1 skips the OrderTask update and reports
                // PICTURE_SAVING_EXCEPTION.
                if (result != -1L) {
                    result = update("OrderTask",
                            OrderTastContentValuesProvider.getValues(serviceTaskFile.orderTask),
                            "ID_OrderTask = ?",
                            new String[]{"" + serviceTaskFile.orderTask.getIdOrderTask()});

                    // The failure type is set only when the OrderTask update returned -1;
                    // otherwise it is null.
                    transactionResult = new Result(result != -1L, result == -1L ?
                            HandymanExceptionTypeUTL.ORDER_TASK_SAVING_EXCEPTION : null);
                } else {
                    transactionResult = new Result(false,
                            HandymanExceptionTypeUTL.PICTURE_SAVING_EXCEPTION);
                }

                return transactionResult;
            }
        });

        if (exceptionType != null) {
            throw new HandymanException(exceptionType);
        }

        return true;
    }
}
