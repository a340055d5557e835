/*
 * Exports one manual's database records and attached files into a single zip archive, running as
 * an Eclipse background job. The constructor creates a staging folder inside the output folder.
 * run fetches the OSGi services, then turns every exported record into one "className=json" line
 * in a StringBuilder, while large text and binary payloads go into separate files in the staging
 * folder. Users met along the way are gathered by handleUser and written ahead of all other
 * records in export.db. The staging folder is then zipped flat into the output folder and deleted
 * in the finally block.
 */
package com.briviza.fodm.manual.manager.ui.jobs;

import com.briviza.fodm.domain.fleet.Aircraft;
import com.briviza.fodm.domain.fleet.GroupOfAircraft;
import com.briviza.fodm.domain.manual.ComponentPath;
import com.briviza.fodm.domain.manual.Manual;
import com.briviza.fodm.domain.manual.PSL;
import com.briviza.fodm.domain.manual.Product;
import com.briviza.fodm.domain.manual.ProductElement;
import com.briviza.fodm.domain.manual.Solution;
import com.briviza.fodm.domain.manual.WorkspaceReferenceEffectivity;
import com.briviza.fodm.domain.manual.WorkspaceReferenceInformation;
import com.briviza.fodm.domain.multimedialibrary.BinaryObject;
import com.briviza.fodm.domain.multimedialibrary.DocumentHistory;
import com.briviza.fodm.domain.multimedialibrary.ExternalDocument;
import com.briviza.fodm.domain.user.User;
import com.briviza.fodm.manual.manager.ui.ManualManagerUIActivator;
import com.briviza.fodm.services.fleet.IFleetService;
import com.briviza.fodm.services.manual.IMultimediaLibraryService;
import com.briviza.fodm.services.manual.IProductElementService;
import com.briviza.fodm.services.manual.IProductService;
import com.briviza.fodm.services.manual.IReferenceService;
import com.briviza.fodm.services.user.IUserService;
import com.briviza.fodm.services.utils.LogUtils;
import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.FileUtils;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

public class ExportDBManualJob extends Job
{

	/**
	 * Users referenced by exported records, keyed by user id; handleUser fills it so that each
	 * user is fetched and written once, however many PSLs, elements or histories point to it.
	 */
	private Map<String, User>	users					= null;

	private String			manualId						= null;
	private String			custoName						= null;
	private File			outputFolder					= null;
	/**
	 * Staging folder for every file placed in the archive; the millisecond suffix keeps two
	 * exports into the same output folder apart.
	 */
	private File			outputTmpFolder				= null;
	private ObjectMapper		mapper						= null;

	/**
	 * The service fields stay null until run fetches them, so dumpProductElementChildren and
	 * handleUser only work when called from within run.
	 */
	IProductService			productService				= null;
	IUserService			userService					= null;
	IReferenceService			referenceService				= null;
	IProductElementService	productElementService		= null;
	IMultimediaLibraryService	multimediaLibraryService		= null;
	IFleetService		fleetService		= null;


	public ExportDBManualJob( File outputFolder, String manualId, String name, String customerName )
	{
		super( "Export DB Manual : " + name );
		this.outputFolder = outputFolder;
		this.custoName = customerName;
		this.outputTmpFolder = new File( outputFolder,  "tmp" + System.currentTimeMillis());
		this.manualId = manualId;
		mapper = new ObjectMapper();
		users = new HashMap<>();
		try
		{
			// A failure here is only printed; run still starts, and its first write into the
			// missing folder ends the job with an ERROR status.
			FileUtils.forceMkdir( outputFolder );
			FileUtils.forceMkdir( outputTmpFolder );
		}
		catch ( IOException e )
		{
			e.printStackTrace();
		}
	}


	@Override
	protected IStatus run( IProgressMonitor monitor )
	{
		// The 100 units are split as 5 after component paths, 90 shared among the products and 5
		// after archiving.
		monitor.beginTask( ManualManagerUIActivator.getString( "manual.export.wizard.job.title" ), 100 );

		Long startTime = System.currentTimeMillis();

		BundleContext context = ManualManagerUIActivator.getDefault().getBundle().getBundleContext();

		ServiceReference<IProductService> productServiceReference = context.getServiceReference( IProductService.class );
		productService = context.getService( productServiceReference );

		ServiceReference<IUserService> userServiceReference = context.getServiceReference( IUserService.class );
		userService = context.getService( userServiceReference );

		ServiceReference<IReferenceService> referenceServiceReference = context.getServiceReference( IReferenceService.class );
		referenceService = context.getService( referenceServiceReference );

		ServiceReference<IProductElementService> productElementServiceReference = context.getServiceReference( IProductElementService.class );
		productElementService = context.getService( productElementServiceReference );

		ServiceReference<IMultimediaLibraryService> multimediaLibraryServiceReference = context.getServiceReference( IMultimediaLibraryService.class );
		multimediaLibraryService = context.getService( multimediaLibraryServiceReference );

		ServiceReference<IFleetService> fleetServiceReference = context.getServiceReference( IFleetService.class );
		fleetService = context.getService( fleetServiceReference );

		try
		{
			Product workingProduct = null;
			Date date = new Date();
            java.text.SimpleDateFormat sdfLog = new java.text.SimpleDateFormat("yyyy-MM-dd");
            String strDateLog = sdfLog.format(date);
			
			// If the manual is not found, the log call below throws, and the outer catch returns
			// an ERROR status.
			Manual manual = productService.getManual( manualId );
			
			ManualManagerUIActivator.logInfo("Export DB of Manual "+ custoName+" - "+manual.getAcProgram()+" - "+manual.getCustomerCode()+" - "+manual.getCustomerName()+" - "+ strDateLog + " started.");

			monitor.setTaskName( "Exporting component paths..." );
			StringBuilder sb = new StringBuilder();

			// Extract the manual data.
			sb.append( getValue( manual ) );

			// Export component paths
			List<ComponentPath> componentPaths = productService.getComponentPathsInManual( manualId );
			for ( ComponentPath componentPath : componentPaths )
			{
				sb.append( getValue( componentPath ) );
			}

			monitor.worked( 5 );

			// Export products.
			List<Product> products = productService.getProductsByManual( manualId );

			for ( Product product : products )
			{
				if ( monitor.isCanceled() )
				{
					ManualManagerUIActivator.logInfo( ManualManagerUIActivator.getString( "manual.export.db.cancel" ) );
					// Cancellation is checked before each product; returning inside the try still
					// runs finally, so the staging folder is deleted and no zip is produced.
					return new Status( IStatus.INFO, "com.briviza.fodm.manual.manager.ui", ManualManagerUIActivator.getString( "manual.export.db.cancel" ) );
				}

				monitor.setTaskName( "Exporting " + product.getReleaseType() + " product..." );

				// The last product whose release type equals "Working", ignoring case, is kept for
				// the fleet export further down; at least one such product must exist, or the call
				// on workingProduct throws and the job reports ERROR.
				boolean productTypeWorking = product.getReleaseType().equalsIgnoreCase( "Working" );
				if ( productTypeWorking )
				{
					workingProduct = product;
				}

				// Product metadata, dulinktable and thesaurus saved in files.
				saveFile( product.getProductMetadata(), product.getId() + ".metadata" );
				saveFile( product.getDuLinkTable(), product.getId() + ".dulinktable" );
				// Metadata and the DU link table are written for every product, the thesaurus only
				// when it is non-empty.
				if ( product.getThesaurus() != null && !product.getThesaurus().isEmpty() )
				{
					saveFile( product.getThesaurus(), product.getId() + ".thesaurus" );
				}

				sb.append( getValue( product ) );

				// Dump all PSL and top level solutions.
				List<PSL> psls = productService.getHighestPslsOfProduct( product.getId() );
				// Only the top-level PSLs come from this call; their descendants are reached
				// through dumpProductElementChildren.
				for ( PSL psl : psls )
				{
					// Handle Users
					handleUser( psl.getUserId() );

					// Dump PSLs.
					sb.append( getValue( psl ) );

					// Dump children of PSLs recursively.
					sb.append( dumpProductElementChildren( psl.getId() ) );
				}

				// Dump externalDocuments and binary objects.
	    		// Bytes written since the last forced GC.
	    		long count = 0;
				List<String> documentIds = multimediaLibraryService.getAllExternalDocumentsIDInProduct( product.getId() );
				for ( String docId : documentIds )
				{
					// Dump external docs.
					ExternalDocument doc = multimediaLibraryService.getExternalDocument( docId );
					sb.append( getValue( doc ) );
					// Dump binary objects into physical files.
					File object = new File( outputTmpFolder, doc.getBinaryObjectId() + ".externaldocument" );
					if ( !object.exists() )
					{
						BinaryObject bo = multimediaLibraryService.getBinaryObject( doc.getBinaryObjectId() );
						count += bo.getObject().length;
						try ( FileOutputStream fos = new FileOutputStream( new File( outputTmpFolder, bo.getId() + ".externaldocument" ) ) )
						{
							fos.write( bo.getObject() );
						}
						bo = null;
						// The threshold is 200 * 1024 * 1024 = 209,715,200 bytes; after three 80
						// MB objects the count reaches 240 MB, a GC is forced and the count
						// restarts at zero. Companion bytes are not added to the count.
						if ( count > 200 * 1024 * 1024 )
						{
							System.gc();
							count = 0;
						}
					}

					// The companion is fetched only when its path is non-empty, but its file is
					// named after the companion id.
					if ( doc.getCompanionPath() != null && !doc.getCompanionPath().isEmpty() )
					{
						File companion = new File( outputTmpFolder, doc.getCompanionId() + ".externaldocument" );
						if ( !companion.exists() )
						{
							BinaryObject bo = multimediaLibraryService.getBinaryObject( doc.getCompanionId() );
							try ( FileOutputStream fos = new FileOutputStream( new File( outputTmpFolder, bo.getId() + ".externaldocument" ) ) )
							{
								fos.write( bo.getObject() );
							}
							bo = null;

						}
					}


					List<DocumentHistory> docHistory = multimediaLibraryService.getHistoryFromDocument( doc.getId() );
					for ( DocumentHistory documentHistory : docHistory )
					{
						sb.append( getValue( documentHistory ) );

						// Users
						handleUser( documentHistory.getUserId() );
					}
				}

				// Get the list of references effectivity.
				List<WorkspaceReferenceEffectivity> refEffs = referenceService.getWorkspaceReferenceEffectivitiesByProduct( product.getId() );
				// The information entries of each effectivity are written before the effectivity
				// itself, just as aircraft come before their group below.
				for ( WorkspaceReferenceEffectivity workspaceReferenceEffectivity : refEffs )
				{
					// Dump information.
					List<WorkspaceReferenceInformation> refInfos = referenceService.getAllInformationInWorkspaceReference( workspaceReferenceEffectivity.getId() );
					for ( WorkspaceReferenceInformation workspaceReferenceInformation : refInfos )
					{
						sb.append( getValue( workspaceReferenceInformation ) );
					}

					sb.append( getValue( workspaceReferenceEffectivity ) );
				}

				// Force GC
				System.gc();

				// Integer division: with 4 products each adds 22, for 88 in total; with more than
				// 90 products each adds 0.
				monitor.worked( 90 / products.size() );
			}
			
			// Export the aircraft groups concerned by the working product, with their aircraft.
			List<GroupOfAircraft> aircraftGroupList = fleetService.getAircraftGroupsConcernedByProduct( workingProduct.getId(), manual.getAcProgram());
            for ( GroupOfAircraft aircraftGroup : aircraftGroupList )
            {
            	List<Aircraft> aircraftList = fleetService.getAircraftsContainedInGroup( aircraftGroup.getId());
                for ( Aircraft aircraft : aircraftList )
                {
                	sb.append( getValue( aircraft ) );
                }

                sb.append( getValue( aircraftGroup ) );
            }
			

			// Second cancellation check, after all products and the fleet and before anything
			// reaches export.db.
			if ( monitor.isCanceled() )
			{
				ManualManagerUIActivator.logInfo( ManualManagerUIActivator.getString( "manual.export.db.cancel" ) );
				return new Status( IStatus.INFO, "com.briviza.fodm.manual.manager.ui", ManualManagerUIActivator.getString( "manual.export.db.cancel" ) );
			}

			// Users are written before the rest of the data.
			monitor.setTaskName( "Exporting users..." );
			StringBuilder userSb = new StringBuilder();

			// Users are written in the HashMap's iteration order, which follows no order of the
			// exported data.
			for ( User user : users.values() )
			{
				userSb.append( getValue( user ) );
			}

			// FileWriter encodes with the platform default charset, whereas saveFile writes UTF-8.
			try ( FileWriter fw = new FileWriter( new File( outputTmpFolder, "export.db" ) ) )
			{
				fw.write( userSb.toString() );
				fw.write( sb.toString() );
			}

			monitor.setTaskName( "Archiving file..." );
			java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("yyyyMMdd-HHmmss");
            String strDate = sdf.format(new Date());

			// The zip is named from the customer name and a second-precision timestamp, with the
			// name inserted as given.
			File zipFile = new File( outputFolder, "DB_" + custoName + "_" + strDate + ".zip" );
			// Archiving has to finish here, because the finally block deletes the staging folder
			// on every exit path.
			archiveFolderIntoZipFile( zipFile, outputTmpFolder.getAbsolutePath() );

			monitor.worked( 5 );
			ManualManagerUIActivator.logInfo(LogUtils.getEndProcessComment(  "Export DB of Manual " + custoName + " - " + manual.getAcProgram() + " - " + manual.getCustomerCode() + " - " + manual.getCustomerName() + " - " + strDateLog, startTime, System.currentTimeMillis(), "OK", null ));

		}
		catch ( Exception e )
		{
			e.printStackTrace();
			// The exception message is looked up as a resource key before logging, while the
			// returned status carries the raw message and the exception.
			ManualManagerUIActivator.logError( ManualManagerUIActivator.getString( e.getMessage() ) );
			return new Status( IStatus.ERROR, "com.briviza.fodm.manual.manager.ui", e.getMessage(), e );
		}
		finally
		{
			try
			{
				// Runs on success, on cancellation and on error alike, so the staging folder never
				// outlives the job unless deletion itself fails.
				FileUtils.deleteDirectory( outputTmpFolder );
			}
			catch ( IOException e )
			{
				e.printStackTrace();
			}
			monitor.done();
		}

		return Status.OK_STATUS;
	}


	/**
	 * Depth-first walk of the product element tree: each child's line comes before the lines of
	 * its own descendants, and each recursion level returns its text to the caller for appending.
	 */
	private String dumpProductElementChildren( final String productElementId ) throws Exception
	{
		StringBuilder sb = new StringBuilder();

		List<ProductElement> children = productElementService.getChildren( productElementId );
		for ( ProductElement productElement : children )
		{
			handleUser( productElement.getUserId() );
			// Solutions also get their metadata and content saved as files, and their last
			// check-in user recorded alongside the element's own user.
			if ( productElement instanceof Solution )
			{
				Solution solution = (Solution)productElement;
				saveFile( solution.getMetadata(), solution.getId() + ".dumetadata" );
				saveFile( solution.getContent(), solution.getId() + ".ducontent" );
				handleUser( solution.getLastCheckinUserId() );
			}
			sb.append( getValue( productElement ) );
			sb.append( dumpProductElementChildren( productElement.getId() ) );
		}

		return sb.toString();
	}


	/**
	 * Writes into the staging folder as UTF-8, replacing any file already there with the same
	 * name.
	 */
	private void saveFile( final String input, final String fileName ) throws Exception
	{
		FileUtils.writeStringToFile( new File( outputTmpFolder, fileName ), input, "UTF-8" );
	}


	/**
	 * Null ids are ignored. If the service returns null for an id, the stored null makes a later
	 * call for that id fetch again.
	 */
	private void handleUser( final String userId ) throws Exception
	{
		if ( userId == null )
		{
			return;
		}
		User u = users.get( userId );
		if ( u == null )
		{
			users.put( userId, userService.getUserById( userId ) );
		}
	}


	private String getValue( final Object object ) throws JsonGenerationException, JsonMappingException, IOException
	{
		// Produces one line such as "com.briviza.fodm.domain.manual.PSL={...}"; the runtime class
		// is used, so a Solution reached as a ProductElement is still written under the Solution
		// class name.
		return object.getClass().getCanonicalName() + "=" + mapper.writeValueAsString( object ) + "\n";
	}


	/**
	 * Adds only the direct files of the folder to the archive, each under its bare file name, so
	 * all entries sit at the root of the zip.
	 */
	public void archiveFolderIntoZipFile( final File zipFile, final String folderPath ) throws IOException
	{
		// create byte buffer
		byte[] buffer = new byte[1024];
		ZipOutputStream zos = null;
		FileInputStream in = null;
		try
		{
			FileOutputStream fos = new FileOutputStream( zipFile );

			// create object of ZipOutputStream from FileOutputStream
			zos = new ZipOutputStream( fos );

			// get the list of files inside the folder (subfolders are not handled)
			File folder = new File( folderPath );
			// The folder must exist; otherwise listFiles returns null and the loop throws.
			File[] filesToZip = folder.listFiles();
			for ( File file : filesToZip )
			{
				// the ZipEntry keeps only the file name
				ZipEntry ze = new ZipEntry( file.getName() );
				zos.putNextEntry( ze );

				// read the file and write into zip output stream
				in = new FileInputStream( file );
				int len;
				// Copies the file in chunks of up to 1024 bytes until read reports end of stream.
				while ( ( len = in.read( buffer ) ) > 0 )
				{
					zos.write( buffer, 0, len );
				}

				// Each input is closed after copying; if a copy fails, the finally block closes
				// the current one instead.
				in.close();
			}

		}
		finally
		{
			if ( in != null )
			{
				try
				{
					in.close();
				}
				catch ( IOException e )
				{
					e.printStackTrace();
				}
			}
			// close the ZipOutputStream
			if ( zos != null )
			{
				try
				{
					// Closing the last entry and the stream finishes the zip; an error here is
					// rethrown so that run reports ERROR.
					zos.closeEntry();
					zos.close();
				}
				catch ( IOException e )
				{
					e.printStackTrace();
					throw e;
				}
			}
		}
	}
}
