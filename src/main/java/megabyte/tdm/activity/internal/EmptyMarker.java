package megabyte.tdm.activity.internal;

/**
 * Has no state or behavior. SettingsChangeDispatcher keeps one in its marker field.
 */
final class EmptyMarker {
	/**
	 * Package-private, so only classes in this package can create one.
	 */
	EmptyMarker(){}
}
