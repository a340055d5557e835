/*
 * Builds a ContextServicesWrapper by resolving nine services from an OSGi BundleContext, one after
 * another, and handing the instances to the wrapper constructor. For each interface the code first
 * asks the context for a ServiceReference, then asks for the service object behind that reference.
 * The public method delegates straight to the private builder, and the private constructor keeps
 * the class from being instantiated.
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

import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

public final class ContextServicesFactory {
	
	private ContextServicesFactory () {
	}

	/**
	 * The context passed in must still be valid; OSGi throws IllegalStateException from these
	 * lookups once the owning bundle's context is no longer valid.
	 */
	public static ContextServicesWrapper buildManualContextServicesWrapper(BundleContext lContext) {
		return buildContextServiceWrapper(lContext);
	}

	private static ContextServicesWrapper buildContextServiceWrapper(BundleContext pContext) {
		// getService returns null if the service has been unregistered, and that null is stored in
		// the wrapper as is. The same holds for every lookup below.
		ServiceReference<IProductService> productServiceReference = pContext.getServiceReference(IProductService.class);
		IProductService productService = pContext.getService(productServiceReference);
		ServiceReference<IExportService> exportServiceReference = pContext.getServiceReference(IExportService.class);
		IExportService exportService = pContext.getService(exportServiceReference);
		ServiceReference<IMultimediaLibraryService> multimediaLibraryServiceReference = pContext
				.getServiceReference(IMultimediaLibraryService.class);
		IMultimediaLibraryService multimediaLibraryService = pContext
				.getService(multimediaLibraryServiceReference);
		ServiceReference<IProductElementService> productElementServiceReference = pContext
				.getServiceReference(IProductElementService.class);
		IProductElementService productElementService = pContext
				.getService(productElementServiceReference);
		ServiceReference<ILogginService> logginServiceReference = pContext.getServiceReference(ILogginService.class);
		ILogginService logginService = pContext.getService(logginServiceReference);
		ServiceReference<IRevisionService> revisionServiceReference = pContext
				.getServiceReference(IRevisionService.class);
		IRevisionService revisionService = pContext.getService(revisionServiceReference);
		ServiceReference<IFleetService> fleetServiceReference = pContext.getServiceReference(IFleetService.class);
		IFleetService fleetService = pContext.getService(fleetServiceReference);

		ServiceReference<IReferenceService> referenceServiceReference = pContext
				.getServiceReference(IReferenceService.class);
		IReferenceService referenceService = pContext.getService(referenceServiceReference);
		
		ServiceReference<IConcurrentAccessService> concurrentAccessServiceReference = pContext
				.getServiceReference(IConcurrentAccessService.class);
		IConcurrentAccessService concurrentAccessService = pContext.getService(concurrentAccessServiceReference);

		// The argument order differs from the lookup order. The constructor expects product,
		// productElement, export, multimedia, loggin, revision, reference, fleet and then
		// concurrentAccess, so a new service must be added in the matching position in both
		// places.
		return new ContextServicesWrapper(productService,
				productElementService, exportService, multimediaLibraryService, logginService, revisionService,
				referenceService, fleetService, concurrentAccessService);
	}

}
