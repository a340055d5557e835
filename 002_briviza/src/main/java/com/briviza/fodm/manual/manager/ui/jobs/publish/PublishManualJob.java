package com.briviza.fodm.manual.manager.ui.jobs.publish;
import com.briviza.fodm.domain.manual.Solution;
import com.briviza.fodm.manual.manager.ui.wizards.packaging.ComposedLoadGenerationInfo;
import com.briviza.fodm.manual.manager.ui.wizards.packaging.SimpleLoadGenerationInfo;
import com.briviza.fodm.services.utils.ContextServicesWrapper;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import org.eclipse.core.runtime.jobs.Job;

/**
 * Eclipse job that publishes a manual. Each constructor fills exactly one of the composed or
 * simple load generation infos and leaves the other null.
 */
public class PublishManualJob extends Job {

	private static final String VIEW = ".view";
	private int nbrSteps = 0;
	private String taskName = "";
	private ManualPublishInfo manualPublishInfo = null;
	private ManualPublishInfo secondaryManualPublishInfo = null;

	private ComposedLoadGenerationInfo composedloadGenerationInfo = null;
	private SimpleLoadGenerationInfo simpleLoadGenerationInfo = null;

	private ContextServicesWrapper contextServicesWrapper = null;

	/**
	 * Date and time run together around a literal T, with a 24-hour clock and always 15
	 * characters.
	 */
	public final static String REVISION_DATE_PATTERN = "yyyyMMdd'T'HHmmss";
	public static final SimpleDateFormat REVISION_DATE_SDF = new SimpleDateFormat(REVISION_DATE_PATTERN);

	/**
	 * Same pattern as the revision date, so both values share one text form.
	 */
	public final static String ISSUE_NUMBER_PATTERN = "yyyyMMdd'T'HHmmss";
	public static final SimpleDateFormat ISSUE_NUMBER_SDF = new SimpleDateFormat(ISSUE_NUMBER_PATTERN);

	private boolean isOLPublish = false;
	private boolean isCadocPublish = false;
	private boolean isEqrhPublish = false;

	private static final String AIRCRAFT_ITEM = "//aircraft-item";
	private static final String MSN = "msn";
	private static final String AAT = "//aat";

	private List<Solution> productSolutionList = new ArrayList<>();

	public PublishManualJob(ManualPublishInfo pManualPublishInfo, ComposedLoadGenerationInfo pLoadGenerationInfo,
			ContextServicesWrapper pContextServicesWrapper) {
		// The job name reads the comment prefix before any field is set, so a null
		// pManualPublishInfo fails here.
		super(new StringBuilder("Publishing Manual : ").append(pManualPublishInfo.getManualCommentPrefix()).toString());
		this.manualPublishInfo = pManualPublishInfo;
		this.composedloadGenerationInfo = pLoadGenerationInfo;
		this.contextServicesWrapper = pContextServicesWrapper;
		isOLPublish = false;
	}

	public PublishManualJob(ManualPublishInfo pManualPublishInfo, SimpleLoadGenerationInfo pLoadGenerationInfo,
			ContextServicesWrapper pContextServicesWrapper) {
		super(new StringBuilder("Publishing Manual : ").append(pManualPublishInfo.getManualCommentPrefix()).toString());
		this.manualPublishInfo = pManualPublishInfo;
		this.simpleLoadGenerationInfo = pLoadGenerationInfo;
		this.contextServicesWrapper = pContextServicesWrapper;
		isOLPublish = false;
	}

	/**
	 * Only this constructor sets the secondary publish info; the others leave it null.
	 */
	public PublishManualJob(ManualPublishInfo pManualPublishInfo, ManualPublishInfo pSecondaryManualPublishInfo,
			SimpleLoadGenerationInfo pAdsLoadGenerationInfo, ContextServicesWrapper pContextServicesWrapper) {
		super(new StringBuilder("Publishing Manual : ").append(pManualPublishInfo.getManualCommentPrefix()).toString());
		this.manualPublishInfo = pManualPublishInfo;
		this.secondaryManualPublishInfo = pSecondaryManualPublishInfo;
		this.contextServicesWrapper = pContextServicesWrapper;
		isOLPublish = false;
		this.simpleLoadGenerationInfo = pAdsLoadGenerationInfo;
	}

}
