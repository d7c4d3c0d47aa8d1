/*
 * Mutable holder for one resource project record, the type that SdkConfigHolder.getProjectConfig
 * returns. The primitive fields start at false or 0.
 */
package cn.uc.gamesdk.lib.model.project;

/**
 * 资源工程记录。
 */
public class ProjectConfig {
	/**
	 * A boxed Long, so it is null rather than 0 before setId is called.
	 */
	private Long id;
	private String projNbr;
	private boolean valid;
	private boolean usingSd;
	private long lastModified;
	private int state;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getProjNbr() {
		return projNbr;
	}

	public void setProjNbr(String projNbr) {
		this.projNbr = projNbr;
	}

	public boolean isValid() {
		return valid;
	}

	public void setValid(boolean valid) {
		this.valid = valid;
	}

	public boolean isUsingSd() {
		return usingSd;
	}

	public void setUsingSd(boolean usingSd) {
		this.usingSd = usingSd;
	}

	public long getLastModified() {
		return lastModified;
	}

	public void setLastModified(long lastModified) {
		this.lastModified = lastModified;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}
}
