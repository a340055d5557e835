/*
 * A storable data page of ORDPATH type whose slot count follows the context's nodes-per-page
 * setting.
 */
package com.briviza.pdom.ds;

import com.briviza.pdom.PDOMException;
import com.briviza.pdom.data.OrdpathData;

import java.nio.ByteBuffer;

public final class OrdpathPage extends StorableDataPage<OrdpathData> {

    public OrdpathPage(Context manager, int pageIndex) {
        super(manager, pageIndex, DataPage.Type.ORDPATH, new OrdpathData[manager.getNodesPerPage()]);
    }
    
    @Override
    protected OrdpathData createData(ByteBuffer buffer) throws PDOMException {
        // Each entry is bound to the data server's page with this page's index, fetched through
        // the context.
        return new OrdpathData(context.getDataServer().getPage(index));
    }
}
