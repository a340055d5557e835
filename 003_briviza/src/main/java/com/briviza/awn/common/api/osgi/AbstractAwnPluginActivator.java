package com.briviza.awn.common.api.osgi;

import com.briviza.ang.logs.LogMessage;
import com.briviza.awn.utils.log.AWNLogEventConstants;
import com.briviza.awn.utils.log.AWNMessageInfoRetriever;

import org.apache.log4j.Logger;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceRegistration;

/**
 * This class is a Standard BundleActivator without redefining the start and stop method
 * This class force the use of BundleClassLoaderRegistratorService if client provide one
 *
 *
 */
public abstract class AbstractAwnPluginActivator implements BundleActivator {

	/**
	 * Shared by every subclass, so all activator messages go to this class's logger.
	 */
	private static Logger log = Logger.getLogger(AbstractAwnPluginActivator.class);
	private ServiceRegistration serviceRegistration = null;

	/**
	 * @return bundle classloader registrator if client provide one
	 */
	protected abstract IBundleClassLoaderRegistratorService getBundleClassLoaderRegistrator();

	/**
	 * Final so subclasses cannot skip the registrator registration or the error capture; they hook
	 * in through startBundle.
	 */
	@Override
	public final void start(final BundleContext context) throws Exception {
		final IBundleClassLoaderRegistratorService bundleClassLoaderRegistrator = this
				.getBundleClassLoaderRegistrator();
		// A registrator is published only when the subclass returns one. Bundles whose plugin name
		// starts with "awn_kernel" may return null without an error being logged.
		if (bundleClassLoaderRegistrator != null) {
			// The service is published before startBundle runs, so it stays registered even if
			// startBundle then fails.
			this.serviceRegistration = context.registerService(IBundleClassLoaderRegistratorService.class.getName(),
					bundleClassLoaderRegistrator, null);
		} else {
			if (!BundlePluginIdentifier.isCoreAwnPlugin(context.getBundle())) {
				log.error(new LogMessage(AWNLogEventConstants.LOG_67, AWNMessageInfoRetriever.getInstance(),
						new Object[] {context.getBundle()}));
			}
		}
		// Start Bundle in a safe manner
		try {
			// RuntimeException and Error are logged and swallowed, so the framework sees the start
			// succeed. Checked exceptions are not caught and still reach the framework.
			this.startBundle(context);
		} catch (final RuntimeException re) {
			log.error(
					new LogMessage(AWNLogEventConstants.LOG_68, AWNMessageInfoRetriever.getInstance(), null),
					re);
		} catch (final Error er) {
			log.error(
					new LogMessage(AWNLogEventConstants.LOG_68, AWNMessageInfoRetriever.getInstance(), null),
					er);
		}
	}

	/**
	 * Final for the same reason as start; subclasses hook in through stopBundle.
	 */
	@Override
	public final void stop(final BundleContext context) throws Exception {
		// The service is unregistered before stopBundle runs. The field is not reset, so it still
		// refers to the old registration.
		if (this.serviceRegistration != null) {
			this.serviceRegistration.unregister();
		}

		// Stop Bundle in a safe manner
		try {
			// Like start, only RuntimeException and Error are logged and swallowed here.
			this.stopBundle(context);
		} catch (final RuntimeException re) {
			log.error(
					new LogMessage(AWNLogEventConstants.LOG_69, AWNMessageInfoRetriever.getInstance(), null),
					re);
		} catch (final Error er) {
			log.error(
					new LogMessage(AWNLogEventConstants.LOG_69, AWNMessageInfoRetriever.getInstance(), null),
					er);
		}
	}

	/**
	 * client method to provide start of it's Bundle
	 * 
	 * @param bundleContext bundle context
	 * @throws Exception if important general problem
	 * @see BundleActivator#start(BundleContext)
	 */
	protected abstract void startBundle(BundleContext bundleContext) throws Exception;

	/**
	 * client method to provide stop of it's Bundle
	 * 
	 * @param context bundle context
	 * @throws Exception if important general problem
	 * @see BundleActivator#stop(BundleContext)
	 */
	protected abstract void stopBundle(BundleContext context) throws Exception;
}
