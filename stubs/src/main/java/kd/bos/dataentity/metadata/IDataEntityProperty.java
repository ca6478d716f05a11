// Stand-in for the host platform: one property of a data entity type.
package kd.bos.dataentity.metadata;

import kd.bos.dataentity.entity.LocaleString;

public interface IDataEntityProperty {

    String getName();

    LocaleString getDisplayName();

    /** The type that holds this property (for a field of an entry: the entry's type). */
    IDataEntityType getParent();
}
