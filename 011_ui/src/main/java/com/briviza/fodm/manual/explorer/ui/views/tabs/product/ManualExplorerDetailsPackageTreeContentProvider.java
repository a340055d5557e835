/*
 * Builds and serves a three-level tree of packages for a product, for display in a JFace tree
 * viewer. When the viewer is given a new Product as input, the provider asks the product service
 * for that product's packages, using the current user's id from the login service. It then
 * rebuilds the children of a single root element: package types first, then packages, then
 * solutions. The viewer then walks that tree through getElements, getChildren, getParent and
 * hasChildren. Both services are obtained in the constructor and released in dispose, so dispose
 * must come last.
 */
package com.briviza.fodm.manual.explorer.ui.views.tabs.product;

import com.briviza.fodm.domain.element.PackageSolution;
import com.briviza.fodm.domain.manual.PackageData;
import com.briviza.fodm.domain.manual.PackageRepository;
import com.briviza.fodm.domain.manual.Product;
import com.briviza.fodm.manual.explorer.ui.ManualExplorerUIActivator;
import com.briviza.fodm.manual.explorer.ui.ManualExplorerUIText;
import com.briviza.fodm.manual.explorer.ui.model.ManualExplorerTreePackageElement;
import com.briviza.fodm.services.exceptions.ServiceException;
import com.briviza.fodm.services.manual.IProductService;
import com.briviza.fodm.services.user.ILogginService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.TreeNode;
import org.eclipse.jface.viewers.Viewer;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

public class ManualExplorerDetailsPackageTreeContentProvider implements ITreeContentProvider {

	/**
	 * The same root object is reused for every input and is relabelled in place, so getModel and
	 * getElements always return the one instance. It has no children until a non-null input
	 * arrives.
	 */
	private ManualExplorerTreePackageElement root = new ManualExplorerTreePackageElement(null);
	private IProductService productService;
	private ILogginService logginService;
	private BundleContext context;
	private ServiceReference<IProductService> productServiceReference;
	private ServiceReference<ILogginService> logginServiceReference;

	/**
	 * Constructor
	 */
	public ManualExplorerDetailsPackageTreeContentProvider() {
		// get the product and login services
		context = ManualExplorerUIActivator.getDefault().getBundle().getBundleContext();
		// Each service is looked up once here and held for the provider's lifetime, which is why
		// dispose must unget both references.
		productServiceReference = context.getServiceReference(IProductService.class);
		this.productService = context.getService(productServiceReference);
		logginServiceReference = context.getServiceReference(ILogginService.class);
		this.logginService = context.getService(logginServiceReference);
	}
	
	@Override
	public void dispose() {
		context.ungetService(productServiceReference);
		context.ungetService(logginServiceReference);
	}

	@Override
	public void inputChanged(Viewer arg0, Object oldInput, Object newInput) {
		// A null input is ignored and the previous tree stays shown. Any input that is not a
		// Product throws ClassCastException here.
		Product product = (Product) newInput;
		if (product == null) return;
		root = getInput(product);
	}

	private ManualExplorerTreePackageElement getInput(Product product) {
		// The root's id, label and type are overwritten before the fetch, so they change even when
		// the fetch below fails.
		root.setElementID(product.getId());
		root.setElementLabel(ManualExplorerUIText.PACKAGE_TREE_TYPES.text());
		root.setElementType("ROOT");
		try {
			// A ServiceException from either the package lookup or the load is handled by the
			// catch below. Other runtime exceptions propagate to the viewer.
			PackageRepository packages = productService.getPackages(product.getId(), logginService.getCurrentUser().getId());
			List<ManualExplorerTreePackageElement> treeNodeType = new ArrayList<>(packages.getRegisteredPackageTypeCount());
			List<ManualExplorerTreePackageElement> treeNodePack = null, treeNodeDu = null;
			// Each type key becomes a TYPE node, each PackageData under it a PACK node, and each
			// PackageSolution a DU node. For example, one type holding two packages with 3 and 0
			// solutions gives root, then 1 TYPE, then 2 PACK nodes, and the second PACK gets an
			// empty array.
			for (Map.Entry<String, TreeMap<PackageData, List<PackageSolution>>> entry : packages.entrySet()) {
				ManualExplorerTreePackageElement packageType = new ManualExplorerTreePackageElement(null);
				String keyType = entry.getKey();
				Map<PackageData, List<PackageSolution>> valueType = entry.getValue();
				packageType.setParent(root);
				// The prefix keeps type ids apart from package ids. A type key "X" gets the id
				// "ROOT_X".
				packageType.setElementID("ROOT_" + keyType);
				packageType.setElementLabel(keyType);
				packageType.setElementType("TYPE");
				treeNodeType.add(packageType);
				treeNodePack = new ArrayList<>(valueType.size());
				for (Map.Entry<PackageData, List<PackageSolution>> entryPack : valueType.entrySet()) {
					ManualExplorerTreePackageElement packageValue = new ManualExplorerTreePackageElement(null);
					PackageData keyPack = entryPack.getKey();
					List<PackageSolution> valuePack = entryPack.getValue();
					packageValue.setParent(packageType);
					packageValue.setElementID(keyPack.getPackId());
					packageValue.setElementLabel(keyPack.getPackId());
					packageValue.setElementImportance(keyPack.getPackImportance());
					packageValue.setElementType("PACK");
					treeNodePack.add(packageValue);
					treeNodeDu = new ArrayList<>(valuePack.size());
					for (PackageSolution packageSolution : valuePack) {
						ManualExplorerTreePackageElement packageDus = new ManualExplorerTreePackageElement(null);
						packageDus.setParent(packageValue);
						packageDus.setElementID(packageSolution.getSolutionId());
						packageDus.setElementLabel(packageSolution.getTitle());
						packageDus.setElementType("DU");
						packageDus.setIcon(packageSolution.getIcon());
						treeNodeDu.add(packageDus);
					}
					// Children are attached only after the inner loop completes. Each list is
					// created fresh per package and per type, so no node shares another's
					// children.
					packageValue.setChildren(treeNodeDu.toArray(new TreeNode[treeNodeDu.size()]));
				}
				packageType.setChildren(treeNodePack.toArray(new TreeNode[treeNodePack.size()]));
			}
			root.setChildren(treeNodeType.toArray(new TreeNode[treeNodeType.size()]));
		} catch (ServiceException e) {
			// On a service failure the root keeps its new label but gets no children, so the
			// viewer shows only the root.
			root.setChildren(new TreeNode[0]);
			e.printStackTrace();
		}
		return root;
	}

	@Override
	public Object[] getElements(Object inputElement) {
		// The root is the only top-level element, whatever input object the viewer passes.
		return new Object[] { root };
	}

	@Override
	public Object[] getChildren(Object element) {
		if (element instanceof ManualExplorerTreePackageElement) {
			ManualExplorerTreePackageElement elt = (ManualExplorerTreePackageElement) element;
			return elt.getChildren();
		}
		return null;
	}

	@Override
	public Object getParent(Object element) {
		if (element instanceof ManualExplorerTreePackageElement) {
			ManualExplorerTreePackageElement elt = (ManualExplorerTreePackageElement) element;
			return elt.getParent();
		}
		return null;
	}

	@Override
	public boolean hasChildren(Object element) {
		if (element instanceof ManualExplorerTreePackageElement) {
			ManualExplorerTreePackageElement elt = (ManualExplorerTreePackageElement) element;
			// A node counts as a leaf when its children are null or an empty array, so a package
			// with no solutions shows no expander.
			if (elt.getChildren() != null && elt.getChildren().length > 0)
				return true;
			else
				return false;
		}
		return false;
	}

	public ManualExplorerTreePackageElement getModel() {
		return root;
	}

}
