package com.briviza.awn.common.osgi;

import com.briviza.ang.connection.listeners.ANGClassloaderListener;
import com.briviza.ang.factory.ANGFactory;
import com.briviza.ang.logs.LogMessage;
import com.briviza.ang.util.identifier.ApplicationIdentifier;
import com.briviza.awn.common.api.exception.AWNException;
import com.briviza.awn.common.api.osgi.AngBundleIdentifier;
import com.briviza.awn.common.api.osgi.BundlePluginIdentifier;
import com.briviza.awn.common.api.osgi.IBundleClassLoaderRegistratorService;
import com.briviza.awn.common.api.osgi.IPluginKernelRegistration;
import com.briviza.awn.common.api.osgi.IPluginRegistration;
import com.briviza.awn.common.api.resource.ClassPathResourceLocator;
import com.briviza.awn.common.util.StreamUtils;
import com.briviza.awn.utils.log.AWNLogEventConstants;
import com.briviza.awn.utils.log.AWNMessageInfoRetriever;

import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.ParameterizedType;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.security.CodeSigner;
import java.security.Principal;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import org.apache.log4j.Logger;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleEvent;
import org.osgi.framework.BundleException;
import org.osgi.framework.BundleListener;
import org.osgi.framework.InvalidSyntaxException;
import org.osgi.framework.ServiceReference;
import org.osgi.framework.launch.Framework;

/**
 * Abstract class managing bundle (loading, unloading classloaders,services) an list of the nodes that are started for a
 * specific bundle
 * 
 * @param T
 *            represent the bean to get for this bundle
 * @param U
 *            represents the kernel bean to get for this bundle
 * 
 */
public abstract class AbstractBundleRepositoryManager<T extends IPluginRegistration, U extends IPluginKernelRegistration>
        implements IBundleRepositoryManager, BundleListener, ANGClassloaderListener {

	/** {@link Logger} */
	private static Logger logger = Logger.getLogger(AbstractBundleRepositoryManager.class);

	/** Reference for bundle started from a directory */
	public static final String REFERENCE_FILE = "reference:file:";

	/** Map of registered plugins */
	private final Map<String, List<T>> startedRegisteredPlugins = new ConcurrentHashMap<String, List<T>>();

	/** Map of registered kernel plugins */
	private final Map<String, List<U>> startedRegisteredKernelPlugins = new ConcurrentHashMap<String, List<U>>();

	/** {@link Framework} */
	private Framework framework = null;

	/** Root directory for bundle caching, and security checks */
	private File cacheRootDirectory = null;

	/** Class of the node */
	private Class<T> beanClass = null;

	/** Class of the node */
	private Class<U> beanKernelClass = null;

	/** Public key of the signer that signed artefact, once trusted */
	private PublicKey signerTrustedKey = null;

	/** List of classloaders declared per registered resource */
	private final Map<BundlePluginIdentifier, List<ClassLoader>> listClassLoadersPerPlugin = new ConcurrentHashMap<>();

	@Override
	public void bundleChanged(BundleEvent event) {

		String eventName;

		switch (event.getType()) {
		case BundleEvent.STARTED:
			eventName = "STARTED";
			break;
		case BundleEvent.STOPPED:
			eventName = "STOPPED";
			break;
		case BundleEvent.STARTING:
			eventName = "STARTING";
			break;
		case BundleEvent.STOPPING:
			eventName = "STOPPING";
			break;
		case BundleEvent.INSTALLED:
			eventName = "INSTALLED";
			break;
		case BundleEvent.LAZY_ACTIVATION:
			eventName = "LAZY_ACTIVATION";
			break;
		case BundleEvent.RESOLVED:
			eventName = "RESOLVED";
			break;
		case BundleEvent.UNINSTALLED:
			eventName = "UNINSTALLED";
			break;
		case BundleEvent.UNRESOLVED:
			eventName = "UNRESOLVED";
			break;
		case BundleEvent.UPDATED:
			eventName = "UPDATED";
			break;
		default:
			eventName = "unrecognized";

		}

		logger.debug(new LogMessage(AWNLogEventConstants.LOG_1, AWNMessageInfoRetriever.getInstance(),
				new Object[] { event.getBundle().getBundleId(), event.getBundle().getSymbolicName(),
						event.getBundle().getVersion(), eventName, event.getType() }));

	};

	@Override
	public void clearPluginRegistration() {
		startedRegisteredPlugins.clear();

	};

	/**
	 * Getter method for bundleLocation
	 * 
	 * @param bundle
	 * @return
	 * @throws MalformedURLException
	 * @throws UnsupportedEncodingException
	 */
	public File getBundleLocation(Bundle bundle) throws MalformedURLException, UnsupportedEncodingException {

		File ret = null;

		if (bundle != null) {

			String strLocation = bundle.getLocation();// http://xxxx or
														// file:/xxx

			// determine if the location refers to a file. If so,
			// transform it. Otherwise, the file may be decoded.
			if (strLocation != null && strLocation.length() > 0) {

				if (strLocation.toLowerCase().startsWith(REFERENCE_FILE)) {

					ret = new File(strLocation.substring(REFERENCE_FILE.length()));
				} else {

					ret = new File(URLDecoder.decode(new URL(strLocation).getFile(), "UTF-8"));
				}
			}
		}
		return ret;
	}

	@Override
	public List<ClassLoader> getClassloaders(ApplicationIdentifier appIdentifier) {

		List<ClassLoader> ret = null;

		if (appIdentifier instanceof AngBundleIdentifier) {

			BundlePluginIdentifier pluginId = ((AngBundleIdentifier) appIdentifier).getBundleIdentifier();

			if (listClassLoadersPerPlugin.containsKey(pluginId)) {

				ret = listClassLoadersPerPlugin.get(pluginId);
			} else {
				logger.error(new LogMessage(AWNLogEventConstants.LOG_2, AWNMessageInfoRetriever.getInstance(),
						new Object[] { pluginId }));

				ret = Collections.<ClassLoader> emptyList();
			}
		} else {
			logger.error(new LogMessage(AWNLogEventConstants.LOG_3, AWNMessageInfoRetriever.getInstance(),
					new Object[] { appIdentifier }));
			ret = Collections.<ClassLoader> emptyList();
		}

		return ret;

	}

	@Override
	public List<Object> getServices(Bundle bundle) {
		List<Object> ret = new ArrayList<Object>();

		ServiceReference[] references = bundle.getRegisteredServices();

		if (references != null) {
			for (ServiceReference ref : references) {
				ret.add(bundle.getBundleContext().getService(ref));
			}
		}

		return ret;

	}

	@SuppressWarnings("unchecked")
	@Override
	public <U> List<U> getServices(Bundle bundle, Class<U> clazz) {
		List<U> ret = new ArrayList<U>();
		if (clazz == null || bundle.getState() != Bundle.ACTIVE) {

			logger.warn(new LogMessage(AWNLogEventConstants.LOG_4, AWNMessageInfoRetriever.getInstance(),
					new Object[] { bundle }));

		} else {

			List<Object> list = getServices(bundle);
			if (list != null) {
				for (Object instance : list) {

					if (clazz.isAssignableFrom(instance.getClass())) {
						ret.add((U) instance);
					}
				}
			}
		}
		return ret;
	}

	@SuppressWarnings("unchecked")
	@Override
	public <U> List<U> getServices(Class<U> clazz) {
		List<U> ret = new ArrayList<U>();

		try {
			ServiceReference[] references = framework.getBundleContext()
					.getAllServiceReferences(clazz.getName(), "(objectclass=" + clazz.getName() + ")");
			if (references != null) {
				for (ServiceReference ref : references) {
					ret.add((U) framework.getBundleContext().getService(ref));
				}
			}
		} catch (InvalidSyntaxException e) {
			logger.error(new LogMessage(AWNLogEventConstants.LOG_5, AWNMessageInfoRetriever.getInstance(),
					new Object[] { clazz }), e);
		}

		return ret;

	}

	/**
	 * Getter method for startedRegisteredPlugin
	 * 
	 * @return the startedRegisteredPlugin
	 */
	public Map<String, List<T>> getStartedRegisteredPlugins() {
		return startedRegisteredPlugins;
	}

	@Override
	public void initializeAngListener() {
		ANGFactory.setANGClassloaderListener(this);
	}

	@Override
	public void setCacheRootDirectory(File cacheRootDirectory) {
		this.cacheRootDirectory = cacheRootDirectory;

	}

	@Override
	public void setFramework(Framework framework) {
		this.framework = framework;

		// register for bundles events
		framework.getBundleContext().addBundleListener(this);
	}

	@Override
	public List<Bundle> startBundles(List<Bundle> list) {

		// bundles whose services are to be enabled once all bundles are started
		List<Bundle> listBundlesToEnable = new ArrayList<Bundle>();
		List<Bundle> listBundleError = new ArrayList<Bundle>();

		if (list != null) {

			// Activate bundle in the first place, but do not enable services.
			for (Bundle bundle : list) {
				try {
					// first, bundle is activate, but services are not enabled
					boolean isAlreadyActivated = startBundle(bundle);
					if (!isAlreadyActivated) {
						// to enable later
						listBundlesToEnable.add(bundle);
					}

				} catch (BundleException be) {
					logger.error(new LogMessage(AWNLogEventConstants.LOG_6, AWNMessageInfoRetriever.getInstance(),
							new Object[] { bundle.getSymbolicName() }), be);
					listBundleError.add(bundle);
				}
			}

			// once all bundles are activated, we can activate services ;
			// because
			// service of a bundle can be used in an other bundle.
			for (Bundle bundle : listBundlesToEnable) {

				// only active bundles other than the framework are handled
				if (bundle.getState() == Bundle.ACTIVE && bundle != getFramework()) {

					// to be plugged in ANG
					{
						List<T> listPlugins = this.<T> getServices(bundle, getBeanClass());
						for (T plugin : listPlugins) {

							// check if this plugin is already
							// known by this manager.
							// if this is the case, nothing to do
							if (!startedRegisteredPlugins.values().contains(plugin)) {

								// Perform specific operations for the plugin
								plugin.setBundleIdentifier(new BundlePluginIdentifier(bundle));
								try {
									logger.debug(new LogMessage(AWNLogEventConstants.LOG_7,
											AWNMessageInfoRetriever.getInstance(), new Object[] { plugin, bundle }));

									startPluginRegistration(plugin);

									// Register node that has been started
									String key = BundlePluginIdentifier.getPluginName(bundle);

									if (!startedRegisteredPlugins.containsKey(key)) {
										startedRegisteredPlugins.put(key, new ArrayList<T>());
									}
									startedRegisteredPlugins.get(key).add(plugin);

								}

								catch (AWNException e) {
									logger.error(new LogMessage(AWNLogEventConstants.LOG_8,
											AWNMessageInfoRetriever.getInstance(), new Object[] { plugin, bundle }), e);
									listBundleError.add(bundle);
								}
							}
						}
					}

					// Kernel Plugins
					{
						List<U> listPlugins = this.<U> getServices(bundle, getBeanKernelClass());
						for (U plugin : listPlugins) {

							// check if this plugin is already
							// known by this manager.
							// if this is the case, nothing to do
							if (!startedRegisteredKernelPlugins.values().contains(plugin)) {

								// Perform specific operations for the plugin
								plugin.setBundleIdentifier(new BundlePluginIdentifier(bundle));
								try {
									logger.debug(new LogMessage(AWNLogEventConstants.LOG_9,
											AWNMessageInfoRetriever.getInstance(), new Object[] { plugin, bundle }));

									startPluginKernelRegistration(plugin);

									// Register node that has been started
									String key = BundlePluginIdentifier.getPluginName(bundle);

									if (!startedRegisteredKernelPlugins.containsKey(key)) {
										startedRegisteredKernelPlugins.put(key, new ArrayList<U>());
									}
									startedRegisteredKernelPlugins.get(key).add(plugin);

								}

								catch (AWNException e) {
									logger.error(new LogMessage(AWNLogEventConstants.LOG_10,
											AWNMessageInfoRetriever.getInstance(), new Object[] { plugin, bundle }), e);
									listBundleError.add(bundle);
								}
							}
						}
					}
				}
			}
		}

		return listBundleError;
	}

	@Override
	public void stopBundles(List<Bundle> list) {

		if (list != null) {

			// Service shall be stopped before, prior to bundle stop.
			for (Bundle bundle : list) {

				// only active bundles other than the framework are handled
				if (bundle.getState() == Bundle.ACTIVE && bundle != getFramework()) {

					// to be plugged in ANG
					List<T> listPlugins = this.<T> getServices(bundle, getBeanClass());

					String key = BundlePluginIdentifier.getPluginName(bundle);
					for (T plugin : listPlugins) {

						// check if this plugin is already known by this
						// manager. If this is the case, remove it
						if (startedRegisteredPlugins.get(key) != null
								&& startedRegisteredPlugins.get(key).contains(plugin)) {

							startedRegisteredPlugins.get(key).remove(plugin);
							try {
								logger.debug(new LogMessage(AWNLogEventConstants.LOG_11,
										AWNMessageInfoRetriever.getInstance(), new Object[] { plugin, bundle }));
								stopPluginRegistration(plugin);

							} catch (AWNException e) {
								logger.error(new LogMessage(AWNLogEventConstants.LOG_12,
										AWNMessageInfoRetriever.getInstance(), new Object[] { plugin, bundle }), e);
							}
						} else {
							logger.error(new LogMessage(AWNLogEventConstants.LOG_13,
									AWNMessageInfoRetriever.getInstance(), new Object[] { plugin, bundle }));
						}
					}

					// to be plugged in ANG
					{
						List<U> listKernelPlugins = this.<U> getServices(bundle, getBeanKernelClass());

						for (U plugin : listKernelPlugins) {

							// check if this plugin is already known by this
							// manager. If this is the case, remove it
							if (startedRegisteredKernelPlugins.get(key) != null
									&& startedRegisteredKernelPlugins.get(key).contains(plugin)) {

								startedRegisteredKernelPlugins.get(key).remove(plugin);
								try {
									logger.debug(new LogMessage(AWNLogEventConstants.LOG_14,
											AWNMessageInfoRetriever.getInstance(), new Object[] { plugin, bundle }));
									stopPluginKernelRegistration(plugin);

								} catch (AWNException e) {
									logger.error(new LogMessage(AWNLogEventConstants.LOG_15,
											AWNMessageInfoRetriever.getInstance(), new Object[] { plugin, bundle }), e);
								}
							} else {
								logger.error(new LogMessage(AWNLogEventConstants.LOG_13,
										AWNMessageInfoRetriever.getInstance(), new Object[] { plugin, bundle }));
							}
						}
					}

					if (key != null) {
						if (startedRegisteredPlugins.get(key) != null) {
							if (startedRegisteredPlugins.get(key).size() == 0) {
								startedRegisteredPlugins.remove(key);
							}
						}
						if (startedRegisteredKernelPlugins.get(key) != null) {
							if (startedRegisteredKernelPlugins.get(key).size() == 0) {
								startedRegisteredKernelPlugins.remove(key);
							}
						}
					}
				}
			}

			// once, all services are undeclared, we can stop bundles
			for (Bundle bundle : list) {
				try {
					stopBundle(bundle);

				} catch (BundleException be) {
					logger.error(new LogMessage(AWNLogEventConstants.LOG_16, AWNMessageInfoRetriever.getInstance(),
							new Object[] { bundle.getSymbolicName() }));
				}
			}

		}

	}

	protected void bundleStarted(Bundle bundle) {
		// implement it if necessary
	}

	protected void bundleStopped(Bundle bundle) {
		// implement it if necessary
	}

	/**
	 * Provides the framework
	 * 
	 * @return the framework
	 */
	protected Framework getFramework() {
		return framework;
	}

	/**
	 * provides the state of the code signer
	 * 
	 * @param codeSigner
	 * @return
	 */
	protected boolean isCodeSignerValid(CodeSigner[] codeSigner) {

		boolean isSignerValid = false;

		if (codeSigner != null && codeSigner.length > 0) {

			// look for any signer matching the trusted key
			for (int i = 0; !isSignerValid && i < codeSigner.length; i++) {

				CodeSigner process = codeSigner[i];

				if (process.getSignerCertPath() != null) {

					List<? extends Certificate> listCertificates = process.getSignerCertPath().getCertificates();

					if (listCertificates != null && listCertificates.size() > 0) {

						for (int j = 0; !isSignerValid && j < listCertificates.size(); j++) {

							Certificate certif = listCertificates.get(j);

							if (certif instanceof X509Certificate) {

								X509Certificate xCertif = (X509Certificate) certif;
								Principal currentPrincipal = xCertif.getSubjectDN();

								if (signerTrustedKey == null) {

									signerTrustedKey = xCertif.getPublicKey(); // Trust
																				// the
																				// first
																				// bundle
									logger.debug(new LogMessage(AWNLogEventConstants.LOG_17,
											AWNMessageInfoRetriever.getInstance(),
											new Object[] { currentPrincipal.getName() }));
									isSignerValid = true;

								} else {
									// Compare the key of the signer's own certificate, first of the path, with the
									// trusted one
									isSignerValid = j == 0 && signerTrustedKey.equals(xCertif.getPublicKey());
								}

							} else {
								logger.warn(new LogMessage(AWNLogEventConstants.LOG_18,
										AWNMessageInfoRetriever.getInstance(), new Object[] {}));
							}
						}
					}
				}
			}
		}

		return isSignerValid;
	}

	/**
	 * Default method called to start node
	 * 
	 * @param plugin
	 */
	protected void startPluginKernelRegistration(U plugin) throws AWNException {

	}

	/**
	 * Default method called to start node
	 * 
	 * @param plugin
	 */
	protected void startPluginRegistration(T plugin) throws AWNException {

	}

	/**
	 * Default method called to stop node
	 * 
	 * @param plugin
	 */
	protected void stopPluginKernelRegistration(U plugin) throws AWNException {

		try {
			plugin.shutdown();
		} catch (Throwable e) {
			logger.error(new LogMessage(AWNLogEventConstants.LOG_19, AWNMessageInfoRetriever.getInstance(), null), e);
		}

	}

	/**
	 * Default method called to stop node
	 * 
	 * @param plugin
	 */
	protected void stopPluginRegistration(T plugin) throws AWNException {

		try {
			plugin.shutdown();
		} catch (Throwable e) {
			logger.error(new LogMessage(AWNLogEventConstants.LOG_20, AWNMessageInfoRetriever.getInstance(), null), e);
		}

	}

	protected void uninstallBundle(Bundle xBundle) throws BundleException {

		if (xBundle != null && xBundle.getState() != Bundle.UNINSTALLED) {
			xBundle.uninstall();
		}
	}

	/**
	 * Downloads a bundle file from the given URL into the target file
	 * 
	 * @param downloadURL
	 * @param targetFile
	 * @return
	 */
	private boolean downloadBundleFile(String downloadURL, File targetFile) {
		boolean downloaded = false;

		InputStream in = null;
		FileOutputStream out = null;

		try {

			URL fileURL = new URL(downloadURL);
			URLConnection connection = fileURL.openConnection();

			in = connection.getInputStream();

			out = new FileOutputStream(targetFile);
			byte[] buf = new byte[2048];
			int n = 0;

			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			out.flush();
			downloaded = true;

		} catch (MalformedURLException mue) {
			logger.error(new LogMessage(AWNLogEventConstants.LOG_21, AWNMessageInfoRetriever.getInstance(), new Object[] {}),
					mue);
		} catch (FileNotFoundException fe) {
			logger.error(new LogMessage(AWNLogEventConstants.LOG_21, AWNMessageInfoRetriever.getInstance(), new Object[] {}),
					fe);
		} catch (IOException ioe) {
			logger.error(new LogMessage(AWNLogEventConstants.LOG_21, AWNMessageInfoRetriever.getInstance(), new Object[] {}),
					ioe);
		} finally {
			StreamUtils.closeQuietly(out);
			StreamUtils.closeQuietly(in);
		}

		return downloaded;
	}

	/**
	 * Getter method for beanClass
	 * 
	 * @return the beanClass
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private Class<T> getBeanClass() {
		if (beanClass == null) {
			beanClass = (Class) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
		}
		return beanClass;
	}

	/**
	 * Getter method for beanKernelClass
	 * 
	 * @return the beanKernelClass
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private Class<U> getBeanKernelClass() {
		if (beanKernelClass == null) {
			beanKernelClass = (Class) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[1];
		}
		return beanKernelClass;
	}

	/**
	 * provider the state of signer of the plugin
	 * 
	 * @param bundle
	 * @return
	 */
	private boolean isBundleSigned(Bundle bundle) {

		boolean isSigned = false;

		if (bundle == framework) {
			isSigned = true;
		} else {

			File exploitableBundleArtefact = null;

			try {
				exploitableBundleArtefact = getBundleLocation(bundle);
			} catch (MalformedURLException e) {
				logger.error(new LogMessage(AWNLogEventConstants.LOG_22, AWNMessageInfoRetriever.getInstance(),
						new Object[] { bundle.getLocation() }), e);
			} catch (UnsupportedEncodingException e) {
				logger.error(new LogMessage(AWNLogEventConstants.LOG_22, AWNMessageInfoRetriever.getInstance(),
						new Object[] { bundle.getLocation() }), e);
			}

			// Bundle.getLocation() returned a file that does not exist, it could be cached from a http location
			if (exploitableBundleArtefact != null && !exploitableBundleArtefact.exists()) {

				if (bundle.getLocation().toLowerCase().startsWith("http")) {

					File bundleCacheDirectory = new File(cacheRootDirectory, "bundle" + bundle.getBundleId());
					if (!bundleCacheDirectory.exists()) {

						logger.error(new LogMessage(AWNLogEventConstants.LOG_23, AWNMessageInfoRetriever.getInstance(),
								new Object[] { bundle }));

						exploitableBundleArtefact = null;
					} else {

						// Search version/ directory inside
						File[] listsBundleDirectory = bundleCacheDirectory.listFiles(new FileFilter() {
							@Override
							public boolean accept(File pathnames) {
								return pathnames != null && pathnames.isDirectory()
										&& pathnames.getName().toLowerCase().startsWith("version");
							}
						});

						if (listsBundleDirectory != null && listsBundleDirectory.length == 1) {
							File[] listBundleJar = listsBundleDirectory[0].listFiles(new FileFilter() {
								@Override
								public boolean accept(File pathnames) {
									return pathnames != null && pathnames.isFile()
											&& pathnames.getName().toLowerCase().endsWith(".jar");
								}
							});
							if (listBundleJar == null || listBundleJar.length != 1) {
								File localCachedFile = new File(bundleCacheDirectory, "awn_cached_tmp.jar");

								if (downloadBundleFile(bundle.getLocation(), localCachedFile)) {
									exploitableBundleArtefact = localCachedFile;
								} else {
									exploitableBundleArtefact = null; // artefact is not signed
								}
							} else {
								exploitableBundleArtefact = listBundleJar[0];
							}
						} else {
							File localCachedFile = new File(bundleCacheDirectory, "awn_cached_tmp.jar");

							if (downloadBundleFile(bundle.getLocation(), localCachedFile)) {
								exploitableBundleArtefact = localCachedFile;
							} else {
								exploitableBundleArtefact = null; // artefact is not signed
							}
						}
					}
				} else {
					exploitableBundleArtefact = null; // artefact is not signed
				}
			}

			if (exploitableBundleArtefact != null && exploitableBundleArtefact.isFile()) {

				InputStream is = null;
				JarFile bundleJar = null;
				try {

					bundleJar = new JarFile(exploitableBundleArtefact, true);
					logger.debug(new LogMessage(AWNLogEventConstants.LOG_24, AWNMessageInfoRetriever.getInstance(),
							new Object[] { bundle, exploitableBundleArtefact.getAbsolutePath() }));

					isSigned = true;

					// Check if manifest is present
					Manifest manifest = bundleJar.getManifest();

					if (manifest == null) {

						logger.error(new LogMessage(AWNLogEventConstants.LOG_25, AWNMessageInfoRetriever.getInstance(),
								new Object[] { exploitableBundleArtefact.getName() }));

						isSigned = false;
					}

					// Check digest of all the entries present in the MANIFEST
					// file
					Enumeration<JarEntry> entries = bundleJar.entries();
					// Buffer to read the artifact in (8Ko)
					byte[] buffer = new byte[8192];

					while (isSigned && entries.hasMoreElements()) {
						// Load the next entry from the jar archive
						JarEntry entry = entries.nextElement();
						if (entry.isDirectory()) {
							// Nothing to check
							continue;
						}

						is = bundleJar.getInputStream(entry);

						// Read the content of the file
						while ((is.read(buffer, 0, buffer.length)) >= 0) {
							// Nothing to do. We just want to be sure the file
							// is checked by the JVM.
						}
						is.close();

						// Get the signer attached to the file that is just
						// checked
						Certificate[] codeCertificate = entry.getCertificates();

						if (codeCertificate == null || codeCertificate.length == 0) {
							// No certificate
							if (!entry.getName().startsWith("META-INF")) {
								logger.error(new LogMessage(AWNLogEventConstants.LOG_26,
										AWNMessageInfoRetriever.getInstance(), new Object[] { entry.getName() }));
								isSigned = false;
							}
						} else {
							// File has at least one certificate
							isSigned = isCodeSignerValid(entry.getCodeSigners());
						}
					}
				} catch (IOException ioe) {
					logger.error(new LogMessage(AWNLogEventConstants.LOG_27, AWNMessageInfoRetriever.getInstance(),
							new Object[] { exploitableBundleArtefact.getAbsolutePath() }), ioe);

					isSigned = false;

					StreamUtils.closeQuietly(is);
				} catch (SecurityException secEx) {
					logger.error(new LogMessage(AWNLogEventConstants.LOG_27, AWNMessageInfoRetriever.getInstance(),
							new Object[] { exploitableBundleArtefact.getAbsolutePath() }), secEx);

					isSigned = false;

					StreamUtils.closeQuietly(is);
				} finally {
					StreamUtils.closeQuietly(bundleJar);
				}

			} else if (exploitableBundleArtefact != null && exploitableBundleArtefact.isDirectory()) {
				// Location is a directory, considered as valid
				isSigned = true;
			}
		}

		return isSigned;
	}

	/**
	 * Add or remove the specified class loader to the list to accept for this resource.
	 * 
	 * @param bundleIdentifier
	 * @param xClassLoader
	 *            . If the classloader is null, nothing is done
	 * @param addClassLoader
	 *            true to add the classloader, false to remove it
	 */
	private void manageClassLoaderPerPlugin(BundlePluginIdentifier bundleIdentifier, ClassLoader xClassLoader,
			boolean addClassLoader) {

		if (xClassLoader != null && bundleIdentifier != null) {

			List<ClassLoader> listClassLoaders = null; // Temporary variable

			if (listClassLoadersPerPlugin.containsKey(bundleIdentifier)) {

				listClassLoaders = listClassLoadersPerPlugin.get(bundleIdentifier);
			}

			if (addClassLoader) {
				// Create the list if it doesn't exist
				if (listClassLoaders == null) {

					listClassLoaders = new ArrayList<>();
					listClassLoadersPerPlugin.put(bundleIdentifier, listClassLoaders);
				}

				// Add the class loader
				listClassLoaders.add(xClassLoader);

				logger.debug(new LogMessage(AWNLogEventConstants.LOG_28, AWNMessageInfoRetriever.getInstance(),
						new Object[] { bundleIdentifier }));

			} else {
				// Remove the class loader
				if (listClassLoaders != null) {

					logger.info(new LogMessage(AWNLogEventConstants.LOG_29, AWNMessageInfoRetriever.getInstance(),
							new Object[] { bundleIdentifier }));

					listClassLoaders.remove(xClassLoader);
				}

				// Remove list if empty
				if (listClassLoaders == null || listClassLoaders.size() == 0) {

					listClassLoadersPerPlugin.remove(bundleIdentifier);
				}
			}

			// Update class loader list in dedicated object
			if (addClassLoader) {
				ANGFactory.addClassLoader(xClassLoader);
				ClassPathResourceLocator.addClassLoader(xClassLoader);

			} else {
				ANGFactory.removeClassLoader(xClassLoader);
				ClassPathResourceLocator.removeClassLoader(xClassLoader);
			}

		}

	}

	/**
	 * Provides as state of the bundles.
	 * 
	 * @param bundle
	 * @return
	 * @throws BundleException
	 */
	private boolean startBundle(Bundle bundle) throws BundleException {

		boolean returnState = false;

		if (bundle == null || bundle.getState() == Bundle.ACTIVE) {
			// already active.
			logger.warn(new LogMessage(AWNLogEventConstants.LOG_31, AWNMessageInfoRetriever.getInstance(),
					new Object[] { bundle }));
			returnState = true;

		} else {

			// Check if bundle is signed
			if (!isBundleSigned(bundle)) {

				// Uninstall bundle
				uninstallBundle(bundle);

				throw new BundleException("Bundle is not signed, or unable to check signature of " + bundle);
			}

			// start bundle
			bundle.start(Bundle.START_TRANSIENT); // non-persistent

			// Call bundleStarted(bundle) if the OSGI bundle is active
			// and is not the framework.
			if (bundle != getFramework() && bundle.getState() == Bundle.ACTIVE) {

				// Perform listener integration
				bundleStarted(bundle);

				// get IBundleClassLoaderRegistratorService registration service
				List<IBundleClassLoaderRegistratorService> list = this.<IBundleClassLoaderRegistratorService> getServices(
						bundle, IBundleClassLoaderRegistratorService.class);

				if (list != null && list.size() > 0) {

					IBundleClassLoaderRegistratorService classloaderRegistration = list.get(0);

					// Important note: to be called in any case in case of other classes have to be loaded in bundle,
					// especially in AWN core
					manageClassLoaderPerPlugin(new BundlePluginIdentifier(bundle), classloaderRegistration.getClass()
							.getClassLoader(), true);

				} else {

					if (!BundlePluginIdentifier.isCoreAwnPlugin(bundle)) {
						logger.debug(new LogMessage(AWNLogEventConstants.LOG_30, AWNMessageInfoRetriever.getInstance(),
								new Object[] { IBundleClassLoaderRegistratorService.class.getName(), bundle }));
					}
				}
			}

		}

		logger.info(new LogMessage(AWNLogEventConstants.LOG_32, AWNMessageInfoRetriever.getInstance(),
				new Object[] { bundle.getSymbolicName() }));

		return returnState;
	}

	/**
	 * Stop the specified bundle
	 * 
	 * @param bundle
	 * @throws BundleException
	 */
	private void stopBundle(Bundle bundle) throws BundleException {

		// Stop bundle only if started
		if (bundle != null && bundle.getState() == Bundle.ACTIVE) {

			// get IBundleClassLoaderRegistratorService registration service
			List<IBundleClassLoaderRegistratorService> list = this.<IBundleClassLoaderRegistratorService> getServices(
					bundle, IBundleClassLoaderRegistratorService.class);

			if (list != null && list.size() > 0) {

				IBundleClassLoaderRegistratorService classloaderRegistration = list.get(0);

				// Important note: to be called in any case in case of other classes have to be loaded in bundle,
				// especially in AWN core
				manageClassLoaderPerPlugin(new BundlePluginIdentifier(bundle), classloaderRegistration.getClass()
						.getClassLoader(), false);
			}

			bundle.stop();
			if (bundle != getFramework()) {
				bundleStopped(bundle);
			}
			logger.info(new LogMessage(AWNLogEventConstants.LOG_33, AWNMessageInfoRetriever.getInstance(),
					new Object[] { bundle.getSymbolicName() }));

		} else {
			logger.debug(new LogMessage(AWNLogEventConstants.LOG_34, AWNMessageInfoRetriever.getInstance(),
					new Object[] { bundle }));
		}
	}
}
