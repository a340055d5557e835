/*
 * Holds nine service instances passed in once through the constructor and exposes each one through
 * a getter. With no setters, the set of services stays fixed for the life of a wrapper instance.
 */
package com.briviza.fodm.services.utils;

import com.briviza.fodm.services.fleet.IFleetService;
import com.briviza.fodm.services.manual.IConcurrentAccessService;
import com.briviza.fodm.services.manual.IExportService;
import com.briviza.fodm.services.manual.IMultimediaLibraryService;
import com.briviza.fodm.services.manual.IProductElementService;
import com.briviza.fodm.services.manual.IProductService;
import com.briviza.fodm.services.manual.IReferenceService;
import com.briviza.fodm.services.manual.IRevisionService;
import com.briviza.fodm.services.user.ILogginService;

public class ContextServicesWrapper {

	/**
	 * The null initializers are always overwritten, because the constructor assigns every field. A
	 * field stays null only when null was passed in.
	 */
	private IProductService productService = null;
	private IProductElementService productElementService = null;
	private IExportService exportService = null;
	private IMultimediaLibraryService multimediaLibraryService = null;
	private ILogginService logginService = null;
	private IRevisionService revisionService = null;
	private IReferenceService referenceService = null;
	private IFleetService fleetService = null;
	private IConcurrentAccessService concurrentAccessService = null;

	/**
	 * Each parameter has its own interface type, so passing arguments in the wrong order fails to
	 * compile instead of silently swapping services.
	 */
	public ContextServicesWrapper(IProductService productService, IProductElementService productElementService,
			IExportService exportService, IMultimediaLibraryService multimediaLibraryService, ILogginService logginService,
			IRevisionService revisionService, IReferenceService referenceService, IFleetService fleetService,
			IConcurrentAccessService concurrentAccessService) {
		this.productService = productService;
		this.productElementService = productElementService;
		this.exportService = exportService;
		this.multimediaLibraryService = multimediaLibraryService;
		this.logginService = logginService;
		this.revisionService = revisionService;
		this.referenceService = referenceService;
		this.fleetService = fleetService;
		this.concurrentAccessService = concurrentAccessService;
	}

	/**
	 * The getters return the stored instance itself, so every caller shares the same service
	 * objects held by this wrapper.
	 */
	public IProductService getProductService() {
		return productService;
	}

	public IProductElementService getProductElementService() {
		return productElementService;
	}

	public IExportService getExportService() {
		return exportService;
	}

	public IMultimediaLibraryService getMultimediaLibraryService() {
		return multimediaLibraryService;
	}

	public ILogginService getLogginService() {
		return logginService;
	}

	public IRevisionService getRevisionService() {
		return revisionService;
	}
	
	public IReferenceService getReferenceService() {
		return referenceService;
	}

	public IFleetService getFleetService() {
		return fleetService;
	}
	
	/**
	 * Like the other getters, this returns null if null was passed for this service at
	 * construction.
	 */
	public IConcurrentAccessService getConcurrentAccessService() {
		return concurrentAccessService;
	}
}
