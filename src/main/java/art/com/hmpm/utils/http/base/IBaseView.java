package art.com.hmpm.utils.http.base;

/**
 * Marker of the views a presenter reports to.
 */
public interface IBaseView {
}
