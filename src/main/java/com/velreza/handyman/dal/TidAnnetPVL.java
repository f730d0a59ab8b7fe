package com.velreza.handyman.dal;

import com.velreza.handyman.dal.abstractes.ABaseDAL;
import com.velreza.handyman.dal.dcl.Database;
import com.velreza.handyman.dal.dcl.Result;
import com.velreza.handyman.dal.dcl.Transaction;
import com.velreza.handyman.dal.mapper.TidAnnetRowMapper;
import com.velreza.handyman.utl.DateUTL;
import com.velreza.handyman.vo.TidAnnetVO;

import java.util.Collection;
import java.util.Date;
import java.util.List;

/**
 * PersistanceService for the table TidAnnet.
 */
public class TidAnnetPVL extends ABaseDAL {
    /**
     * Shared by the read methods; the write loops create their own mapper for each row.
     */
    private TidAnnetRowMapper rowMapper = new TidAnnetRowMapper();

    /**
     * Constructor.
     */
    public TidAnnetPVL() {
    }

    /**
     * Updates the TidAnnetVO's sent into this method.
     *
     * @param tidAnnetVOs The hours & cost entries to be saved.
     * @return Number rows updated.
     */
    public long update(final Collection<TidAnnetVO> tidAnnetVOs) {
        // All updates run in one transaction. The state change below happens only after the
        // transaction has returned.
        runInTransaction(new Transaction() {

            /** {@inheritDoc} */
            @Override
            public Result run(Database db) {
                for (TidAnnetVO tidAnnetVO : tidAnnetVOs) {
                    // The id is cast to int before it becomes the where argument.
                    final String[] filter = new String[]{Integer.toString((int) tidAnnetVO.getIdTid())};
                    ABaseDAL.update("TidAnnet", new TidAnnetRowMapper().getContentValues(tidAnnetVO),
                            "IdTid = ?", filter);
                }
                return new Result();
            }
        });

        // Only the order number of the first entry is passed on, so entries from other orders in
        // the same call get no state change. An empty collection skips this.
        if (tidAnnetVOs.size() > 0) {
            endreTilstand(tidAnnetVOs.iterator().next().getOrdrenummer(), -1, 0);
        }

        // The size of the collection is returned, not the number of rows the updates matched.
        return tidAnnetVOs.size();
    }


    /**
     * Saves the TidAnnetVO's sent into this method.
     *
     * @param tidAnnetVOs The hours & cost entries to be saved.
     * @return Number rows inserted.
     */
    public long insert(final Collection<TidAnnetVO> tidAnnetVOs) {
        // All inserts run in one transaction; the state change below is made only after it.
        runInTransaction(new Transaction() {

            /** {@inheritDoc} */
            @Override
            public Result run(Database db) {
                for (TidAnnetVO tidAnnetVO : tidAnnetVOs) {
                    ABaseDAL.insert("TidAnnet", null,
                            new TidAnnetRowMapper().getContentValues(tidAnnetVO));
                }
                return new Result();
            }
        });

        // Same rule as in update: only the first entry's order number is passed on, and nothing is
        // done for an empty collection.
        if (tidAnnetVOs.size() > 0) {
            endreTilstand(tidAnnetVOs.iterator().next().getOrdrenummer(), -1, 0);
        }
        return tidAnnetVOs.size();
    }

    /**
     * Fetches a single HoursAndCostEntry.
     *
     * @param idTid Id of the hours and cost entry to be loaded.
     * @return A hours and costs entry value object (if one with corresponding id exists)
     */
    public TidAnnetVO getHoursCostsEntry(long idTid) {
        Criteria c = new Criteria("TidAnnet", null);
        c.add(Criteria.getEqual("IdTid", idTid));
        return queryForObject(c, rowMapper);
    }

    /**
     * Fetches a list of HoursAndCostEntry's.
     *
     * @param fromStartTime filter with start time.
     * @param fromStopTime filter with stop time.
     * @param fromRealStartTime filter with real start time.
     * @param fromRealStopTime filter with real stop time.
     * @return A list of hours and costs entries.
     */
    public List<TidAnnetVO> getHoursCostsEntries(Date fromStartTime, Date fromStopTime, Date fromRealStartTime, Date fromRealStopTime) {
        // All four times must match exactly in the database date-time format; no range is
        // searched.
        Criteria criteria = new Criteria("TidAnnet", null);
        criteria.add(Criteria.getEqual("TidAnnet.StartTid", DateUTL.getDbDateTimeString(fromStartTime)));
        criteria.add(Criteria.getEqual("TidAnnet.SluttTid", DateUTL.getDbDateTimeString(fromStopTime)));
        criteria.add(Criteria.getEqual("TidAnnet.ReellStartTid", DateUTL.getDbDateTimeString(fromRealStartTime)));
        criteria.add(Criteria.getEqual("TidAnnet.ReellSluttTid", DateUTL.getDbDateTimeString(fromRealStopTime)));
        return queryForList(criteria, rowMapper);
    }
}
