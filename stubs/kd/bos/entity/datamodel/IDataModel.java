/* Stand-in of the host platform: the data of a view (one entity row and its entries). */
package kd.bos.entity.datamodel;

import kd.bos.dataentity.entity.DynamicObject;

public interface IDataModel {

    DynamicObject getDataEntity();

    DynamicObject getDataEntity(boolean includeEntries);

    void setDataChanged(boolean changed);

    Object getValue(String key);

    void setValue(String key, Object value);

    void setValue(String key, Object value, int row);

    void setValueNotChanged(String key, Object value);

    int createNewEntryRow(String entryKey);

    void deleteEntryData(String entryKey);
}
