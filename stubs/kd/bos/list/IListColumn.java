/* Stand-in of the host platform: a column of a list. */
package kd.bos.list;

public interface IListColumn {

    String getListFieldKey();

    void setFixed(boolean fixed);
}
