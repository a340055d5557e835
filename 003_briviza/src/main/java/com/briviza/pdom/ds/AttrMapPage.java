package com.briviza.pdom.ds;

import com.briviza.pdom.PDOMException;
import com.briviza.pdom.data.PAttrMapData;
import com.briviza.pdom.data.PIndexedAttrMapData;

import java.nio.ByteBuffer;

/**
 * A page containing attribute maps datas. Instances of this
 * class can write and read attribute map models ({@link PAttrMapData})
 * from a buffer.
 */
public final class AttrMapPage extends StorableDataPage<PAttrMapData> {

    /**
     * Creates an empty page.
     *
     * @param repository the page pdom
     * @param index the page index
     */
    public AttrMapPage(
            final Context repository,
            final int index) {
        // One slot per node of the page, sized by nodes-per-page.
        super(
                repository,
                index, DataPage.Type.ATTR_MAP, new PAttrMapData[repository.getNodesPerPage()]);
    }

    @Override
    protected PAttrMapData createData(final ByteBuffer byteBuffer) throws PDOMException {
        PAttrMapData nodeData;
        if (this.context.isStructuralIndexed()) {
            nodeData = new PIndexedAttrMapData(
                    context.getDataServer().getPage(index),
                    -1L,
                    -1L);
        } else {
            nodeData = new PAttrMapData(
                    context.getDataServer().getPage(index),
                    -1L,
                    -1L);
        }
        return nodeData;
    }
}
