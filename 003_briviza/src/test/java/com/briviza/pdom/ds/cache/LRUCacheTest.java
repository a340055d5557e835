/*
 * Checks that an LRUCache still writes back changed pages after writing one of them fails. The
 * test generates a store from the shared sample document, opens it, and reaches its Storage
 * through the test document wrapper. It puts a failing page into the cache first, followed by
 * every other page of the store, each marked as changed. After waiting for the entries to expire,
 * it calls cleanUp and expects that no real page is left marked changed.
 */
package com.briviza.pdom.ds.cache;

import static org.junit.jupiter.api.Assertions.assertFalse;

import com.briviza.pdom.ExceptionSource;
import com.briviza.pdom.PDOM;
import com.briviza.pdom.PDOMException;
import com.briviza.pdom.configuration.ConfigurationFactory;
import com.briviza.pdom.configuration.GenerationConfiguration;
import com.briviza.pdom.data.StorableData;
import com.briviza.pdom.ds.DataPage;
import com.briviza.pdom.ds.Storage;
import com.briviza.pdom.ds.TextNodePage;
import com.briviza.pdom.impl.PDOMImplementation;
import com.briviza.pdom.impl.PDocumentImpl;
import com.briviza.pdom.impl.PTestDocumentImpl;
import com.briviza.pdom.tools.Generator;
import com.briviza.pdom.tools.PdomToolsTest;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Evicted pages are written back to the store. */
class LRUCacheTest {

	@TempDir
	Path dir;

	@Test
	void pagesExpiringAfterAFailedFlushAreStillWritten() throws Exception {
		File xml = dir.resolve("manual.xml").toFile();
		Files.writeString(xml.toPath(), PdomToolsTest.sampleXml());
		File file = dir.resolve("manual.pdom").toFile();
		Generator.main(new String[] {xml.getPath(), file.getPath()});
		GenerationConfiguration configuration = ConfigurationFactory.createGenerationConfiguration();
		PDOM store = new PDOM();
		store.open(file, configuration.getRuntimeConfiguration(), configuration.getStorageConfiguration());
		try {
			Storage storage = (Storage) new PTestDocumentImpl((PDocumentImpl) store.getOpenedDocument()).getFeature(PDOMImplementation.PDOM_STORAGE_FEATURE, null);
			LRUCache<DataPage<StorableData>> cache = new LRUCache<DataPage<StorableData>>(10, 1, storage);
			// a page whose flush fails, expiring first
			TextNodePage failing = new TextNodePage(storage.getContext(), 0) {
				@Override
				public int getByteCount() throws PDOMException {
					throw new PDOMException(ExceptionSource.CAUSE.PERSISTENCY, "no room left");
				}
			};
			// Marking the page changed makes the cache try to write it back when it expires.
			failing.setHasChanged();
			// The raw cast lets the anonymous TextNodePage go into a cache typed for
			// DataPage<StorableData>.
			cache.put((DataPage) failing);
			List<DataPage<StorableData>> pages = new ArrayList<DataPage<StorableData>>();
			// The loop starts at 1, leaving out index 0, which is the index the failing page was
			// built with. Each page is marked changed and kept in the list for the final check.
			for (int i = 1; i < storage.getPageIndex().getPagesCount(); i++) {
				DataPage<StorableData> page = storage.getContext().getDataServer().getPage(i);
				page.setHasChanged();
				cache.put(page);
				pages.add(page);
			}
			// The wait lets every entry's expiry pass before cleanUp runs. The failing page was
			// put first, so it expires first.
			Thread.sleep(1500);
			cache.cleanUp();
			for (DataPage<StorableData> page : pages) {
				assertFalse(page.getHasChanged(), "page " + page.getIndex() + " left unwritten");
			}
		} finally {
			store.close();
		}
	}
}
