/* Stand-in for LitePal (org.litepal): base class of stored models; a row is tied to baseObjId. */
package org.litepal.crud;

public class LitePalSupport {
    long baseObjId;

    /** Inserts this object, or writes all its fields to its row when it was saved or found before. */
    public boolean save() {
        try {
            if (baseObjId > 0) {
                Mapper.db().update(Mapper.table(getClass()), Mapper.values(this, false), "id = ?",
                        new String[]{String.valueOf(baseObjId)});
            } else {
                long id = Mapper.db().insert(Mapper.table(getClass()), "id", Mapper.values(this, false));
                if (id == -1) return false;
                Mapper.setId(this, id);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /** Writes the fields whose value differs from a new instance's to the row with this id. */
    public int update(long id) {
        return Mapper.db().update(Mapper.table(getClass()), Mapper.values(this, true), "id = ?",
                new String[]{String.valueOf(id)});
    }

    public int delete() {
        if (baseObjId <= 0) return 0;
        int rows = Mapper.db().delete(Mapper.table(getClass()), "id = ?", new String[]{String.valueOf(baseObjId)});
        baseObjId = 0;
        return rows;
    }
}
