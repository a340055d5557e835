/*
 * Wires the whole service layer by hand at bundle start. One non-pooled data source feeds a
 * transaction manager and every DAO, and the services receive their DAOs and each other through
 * setters. Each service is then published to the OSGi registry, wrapped in a transactional proxy.
 * The interceptor is kept in a static field that registerServices sets before register reads it.
 * Services hold direct references to one another, not to the proxies, so a call from one service
 * to another is a plain method call that the interceptor never sees.
 */
package com.briviza.fodm.services.impl;

import com.briviza.fodm.dao.fleet.FleetDao;
import com.briviza.fodm.dao.manual.ConfigDao;
import com.briviza.fodm.dao.manual.MultimediaLibraryDao;
import com.briviza.fodm.dao.manual.ProductDao;
import com.briviza.fodm.dao.manual.ProductElementDao;
import com.briviza.fodm.dao.manual.ReferenceDao;
import com.briviza.fodm.dao.manual.SearchDao;
import com.briviza.fodm.dao.monitoring.MonitoringDao;
import com.briviza.fodm.dao.query.SequencerDao;
import com.briviza.fodm.dao.user.UserDao;
import com.briviza.fodm.services.fleet.IFleetService;
import com.briviza.fodm.services.impl.fleet.FleetService;
import com.briviza.fodm.services.impl.log.LogService;
import com.briviza.fodm.services.impl.manual.ConcurrentAccessService;
import com.briviza.fodm.services.impl.manual.ExportService;
import com.briviza.fodm.services.impl.manual.ManualService;
import com.briviza.fodm.services.impl.manual.ModeService;
import com.briviza.fodm.services.impl.manual.MultimediaLibraryService;
import com.briviza.fodm.services.impl.manual.ProductElementService;
import com.briviza.fodm.services.impl.manual.ProductService;
import com.briviza.fodm.services.impl.manual.ReferenceService;
import com.briviza.fodm.services.impl.manual.RevisionService;
import com.briviza.fodm.services.impl.manual.SearchService;
import com.briviza.fodm.services.impl.manual.SequencerService;
import com.briviza.fodm.services.impl.monitoring.MonitoringService;
import com.briviza.fodm.services.impl.user.LogginService;
import com.briviza.fodm.services.impl.user.UserService;
import com.briviza.fodm.services.log.ILogService;
import com.briviza.fodm.services.manual.IConcurrentAccessService;
import com.briviza.fodm.services.manual.IExportService;
import com.briviza.fodm.services.manual.IManualService;
import com.briviza.fodm.services.manual.IModeService;
import com.briviza.fodm.services.manual.IMultimediaLibraryService;
import com.briviza.fodm.services.manual.IProductElementService;
import com.briviza.fodm.services.manual.IProductService;
import com.briviza.fodm.services.manual.IReferenceService;
import com.briviza.fodm.services.manual.IRevisionService;
import com.briviza.fodm.services.manual.ISearchService;
import com.briviza.fodm.services.manual.ISequencerService;
import com.briviza.fodm.services.monitoring.IMonitoringService;
import com.briviza.fodm.services.user.ILogginService;
import com.briviza.fodm.services.user.IUserService;

import javax.sql.DataSource;

import org.osgi.framework.BundleContext;
import org.springframework.aop.framework.ProxyFactory;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.jdbc.datasource.SimpleDriverDataSource;
import org.springframework.transaction.TransactionManager;
import org.springframework.transaction.annotation.AnnotationTransactionAttributeSource;
import org.springframework.transaction.interceptor.TransactionInterceptor;

/**
 * Builds the FODM DAOs and services on one PostgreSQL data source (system properties dbHost =
 * JDBC URL, dbUser, dbPassword), joins them through their setters and registers each one as the
 * OSGi service of its interface, where the UI bundles look them up. A call from outside runs in
 * one transaction; the services' calls to each other join it.
 */
final class ServiceRegistration {

	/**
	 * No instances are made; the class only offers static registration.
	 */
	private ServiceRegistration() {
	}

	/**
	 * Set by registerServices and shared by every proxy that register builds. Each proxy keeps the
	 * advice object it was given, so replacing this field later affects only proxies built
	 * afterwards.
	 */
	private static TransactionInterceptor transactions;

	/**
	 * Builds in dependency order: data source, interceptor, DAOs, services, then registrations.
	 * This way each setter receives an object that already exists, and every proxy gets the
	 * interceptor.
	 */
	static void registerServices(BundleContext context) {
		// SimpleDriverDataSource opens a new connection through the PostgreSQL driver on each
		// request and pools nothing. The three properties are read once here, so changing them
		// later has no effect on these services.
		DataSource dataSource = new SimpleDriverDataSource(new org.postgresql.Driver(), System.getProperty("dbHost"),
				System.getProperty("dbUser"), System.getProperty("dbPassword"));
		// The cast selects the constructor that takes a TransactionManager.
		// AnnotationTransactionAttributeSource reads @Transactional from the service classes and
		// methods; a method without it gets no transaction from this interceptor.
		transactions = new TransactionInterceptor((TransactionManager) new DataSourceTransactionManager(dataSource),
				new AnnotationTransactionAttributeSource());
		FleetDao fleetDao = new FleetDao();
		ConfigDao configDao = new ConfigDao();
		MultimediaLibraryDao multimediaLibraryDao = new MultimediaLibraryDao();
		ProductDao productDao = new ProductDao();
		ProductElementDao productElementDao = new ProductElementDao();
		ReferenceDao referenceDao = new ReferenceDao();
		SearchDao searchDao = new SearchDao();
		MonitoringDao monitoringDao = new MonitoringDao();
		SequencerDao sequencerDao = new SequencerDao();
		UserDao userDao = new UserDao();
		// Every DAO gets the same data source object the transaction manager was built on.
		fleetDao.setDataSource(dataSource);
		configDao.setDataSource(dataSource);
		multimediaLibraryDao.setDataSource(dataSource);
		productDao.setDataSource(dataSource);
		productElementDao.setDataSource(dataSource);
		referenceDao.setDataSource(dataSource);
		searchDao.setDataSource(dataSource);
		monitoringDao.setDataSource(dataSource);
		sequencerDao.setDataSource(dataSource);
		userDao.setDataSource(dataSource);

		// One LogService instance is given to ProductService and LogginService and is also
		// registered itself. Any state it holds is therefore shared by those services and by the
		// bundles that look it up.
		LogService logService = new LogService();
		SequencerService sequencerService = new SequencerService();
		sequencerService.setSequencerDao(sequencerDao);
		sequencerService.setProductDao(productDao);
		sequencerService.setProductElementDao(productElementDao);
		ReferenceService referenceService = new ReferenceService();
		referenceService.setReferenceDao(referenceDao);
		referenceService.setProductDao(productDao);
		referenceService.setProductElementDao(productElementDao);
		RevisionService revisionService = new RevisionService();
		revisionService.setProductDao(productDao);
		revisionService.setProductElementDao(productElementDao);
		// SequencerService and ReferenceService are built above because ProductService receives
		// them through its setters below.
		ProductService productService = new ProductService();
		productService.setProductDao(productDao);
		productService.setUserDao(userDao);
		productService.setProductElementDao(productElementDao);
		productService.setMultimediaLibraryDao(multimediaLibraryDao);
		productService.setFleetDao(fleetDao);
		// The setters get the plain objects, not the registered proxies, so these calls bypass the
		// interceptor and the annotation settings of the called service.
		productService.setSequencerService(sequencerService);
		productService.setReferenceService(referenceService);
		productService.setLogService(logService);
		// FleetService and ProductElementService refer to each other. FleetService is created
		// first, handed to ProductElementService, and filled in afterwards; setter injection
		// allows this because only the references are needed at this point.
		FleetService fleetService = new FleetService();
		ProductElementService productElementService = new ProductElementService();
		productElementService.setProductElementDao(productElementDao);
		productElementService.setProductDao(productDao);
		productElementService.setMultimediaLibraryDao(multimediaLibraryDao);
		productElementService.setUserDao(userDao);
		productElementService.setRevisionService(revisionService);
		productElementService.setSequencerService(sequencerService);
		productElementService.setFleetService(fleetService);
		productElementService.setProductService(productService);
		fleetService.setFleetDao(fleetDao);
		fleetService.setProductDao(productDao);
		fleetService.setProductElementDao(productElementDao);
		fleetService.setProductService(productService);
		fleetService.setProductElementService(productElementService);
		SearchService searchService = new SearchService();
		searchService.setSearchDao(searchDao);
		searchService.setProductElementDao(productElementDao);
		searchService.setProductDao(productDao);
		MultimediaLibraryService multimediaLibraryService = new MultimediaLibraryService();
		multimediaLibraryService.setMultimediaLibraryDao(multimediaLibraryDao);
		multimediaLibraryService.setUserDao(userDao);
		multimediaLibraryService.setProductDao(productDao);
		ExportService exportService = new ExportService();
		exportService.setProductDao(productDao);
		exportService.setProductElementDao(productElementDao);
		exportService.setMultimediaLibraryDao(multimediaLibraryDao);
		ConcurrentAccessService concurrentAccessService = new ConcurrentAccessService();
		concurrentAccessService.setProductDao(productDao);
		ModeService modeService = new ModeService();
		modeService.setConfigDao(configDao);
		MonitoringService monitoringService = new MonitoringService();
		monitoringService.setMonitoringDao(monitoringDao);
		// UserService depends on ConcurrentAccessService, which is built just above.
		UserService userService = new UserService();
		userService.setUserDao(userDao);
		userService.setConcurrentAccessService(concurrentAccessService);
		LogginService logginService = new LogginService();
		logginService.setLogService(logService);

		// Wiring is complete by now, so the order of registration doesn't affect it; a bundle may
		// look up a service as soon as its line has run.
		register(context, IProductService.class, productService);
		register(context, IProductElementService.class, productElementService);
		register(context, ILogginService.class, logginService);
		// ManualService has no dependencies and is created here. Its single instance becomes the
		// session state shared by every bundle that looks up IManualService.
		register(context, IManualService.class, new ManualService());
		register(context, IConcurrentAccessService.class, concurrentAccessService);
		register(context, IFleetService.class, fleetService);
		register(context, IMultimediaLibraryService.class, multimediaLibraryService);
		register(context, IUserService.class, userService);
		register(context, IModeService.class, modeService);
		register(context, IReferenceService.class, referenceService);
		register(context, ISequencerService.class, sequencerService);
		register(context, ILogService.class, logService);
		register(context, IRevisionService.class, revisionService);
		register(context, IExportService.class, exportService);
		register(context, ISearchService.class, searchService);
		register(context, IMonitoringService.class, monitoringService);
	}

	/**
	 * Registers the service behind a proxy that runs its methods in the transactions its
	 * {@code @Transactional} annotations ask for.
	 */
	private static <S> void register(BundleContext context, Class<S> type, S service) {
		// A ProxyFactory built on the target takes every interface the service class implements.
		// The JDK proxy it returns implements them too, so the cast to type succeeds.
		ProxyFactory proxy = new ProxyFactory(service);
		proxy.addAdvice(transactions);
		// The proxy class is defined through this bundle's class loader, from which the imported
		// service interfaces are visible. The null leaves the registration without service
		// properties.
		context.registerService(type, type.cast(proxy.getProxy(ServiceRegistration.class.getClassLoader())), null);
	}
}
