package com.mathworks.install.command.doc;

import java.util.Properties;

/**
 * Controls which members are stored in the set of {@link InstalledDocSetItem}s.
 */
public interface DocSetItemFilter {
    public boolean includeDocSetItem(DocSetItemType docSetItemType, Properties resourceBundle);
}
