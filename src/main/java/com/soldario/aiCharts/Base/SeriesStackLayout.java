package com.soldario.aiCharts.Base;

import java.util.ArrayList;

/**
 * Groups series into stack groups and side-by-side groups.
 */
final class SeriesStackLayout {

	/** stack group.
	 */
	static final class StackGroup {
		/** the bars collection. */
		public final ArrayList<ChartSeries> series = new ArrayList<ChartSeries>();

		/**
		 * A group is never empty. Its first series defines its type and stack group for matching.
		 */
		public StackGroup(final ChartSeries item) {
			series.add(item);
		}

		/** check whether two bar instances are the same.
		 * @param item item to test
		 * @return <code>true</code> if bar instances represents same bars.
		 */
		public final boolean matches(final Object item) {
			// Only the first series is compared, since every member matched it when added.
			final ChartSeries first = series.get(0);
			final ChartSeries other = (ChartSeries) item;

			if (first.getType() != other.getType()) {
				return false;
			}
			final String stackGrp1 = first.getAttribute(ChartType.INTERNAL_STACK_GROUP);
			final String stackGrp2 = other.getAttribute(ChartType.INTERNAL_STACK_GROUP);
			// Two null attributes match. A null attribute never matches a set one.
			if (stackGrp1 == null) {
				return stackGrp2 == null;
			} else {
				return stackGrp1.equals(stackGrp2);
			}
		}
	}

	/** side-by-side bar group.
	 */
	static final class SideBySideGroup {
		/** the bars collection. */
		public final ArrayList items = new ArrayList();

		/**
		 * Items are ChartSeries or StackGroup instances.
		 */
		public SideBySideGroup(final Object item) {
			items.add(item);
		}

		/** check whether two bar instances are the same.
		 * @param secondItem the bar to test
		 * @return <code>true</code> if bar instances represents same bars.
		 */
		public final boolean matches(final Object secondItem) {
			final Object firstItem = items.get(0);

			ChartSeries first;

			// A stack group is represented by its first series.
			if (firstItem instanceof StackGroup) {
				first = ((StackGroup) firstItem).series.get(0);
			} else {
				first = (ChartSeries) firstItem;
			}

			final ChartSeries second = (ChartSeries) secondItem;
			if (first.getType() != second.getType()) {
				return false;
			}

			final String stackGrp1 = second.getAttribute(ChartType.INTERNAL_STACK_GROUP);
			final String stackGrp2 = second.getAttribute(ChartType.INTERNAL_STACK_GROUP);

			if (stackGrp1 == null) {
				return stackGrp2 == null;
			} else {
				return stackGrp1.equals(stackGrp2);
			}
		}
	}

	/**
	 * Top-level slots in order, each a ChartSeries, StackGroup or SideBySideGroup. A slot's
	 * position is what indexOf returns.
	 */
	private final ArrayList entries = new ArrayList();
	private final ArrayList<SideBySideGroup> sideBySideGroups = new ArrayList<SideBySideGroup>();
	private final ArrayList<StackGroup> stackGroups = new ArrayList<StackGroup>();
	private boolean sideBySide = false;

	/**
	 * With create = true, this matches by type and stack attribute, which is used while building.
	 * With false, it looks for membership. Returns null if nothing is found.
	 */
	private SideBySideGroup findSideBySideGroup(final Object item, final boolean create) {
		SideBySideGroup group = null;

		for (int ix = 0, len = sideBySideGroups.size(); ix < len; ix++) {
			group = sideBySideGroups.get(ix);

			if (create && group.matches(item)) {
				break;
			}

			if (!create && group.items.contains(item)) {
				break;
			}

			// Cleared so a loop that ends without break returns null.
			group = null;
		}

		return group;
	}

	private StackGroup findStackGroup(final Object item, final boolean create) {
		StackGroup group = null;

		for (int ix = 0, len = stackGroups.size(); ix < len; ix++) {
			group = stackGroups.get(ix);

			if (create && group.matches(item)) {
				break;
			}

			if (!create && group.series.contains(item)) {
				break;
			}

			group = null;
		}

		return group;
	}

	/**
	 * @return number of entries in the collocation structure
	 */
	public final int size() {
		return entries.size();
	}

	/**
	 * Find index of a Series within a collocation structure.
	 * @param series Series instance
	 * @return Zero-based index of the instance <b>series</b> within a collocated structure.
	 */
	public final int indexOf(final ChartSeries series) {
		// Resolves series to stack to side-by-side group, in that order, because side-by-side
		// groups hold stacks rather than stacked series. Returns -1 if not found.
		Object item = series;

		final ChartType type = series.getType();
		if (type.isStacked()) {
			item = findStackGroup(item, false);
		}

		// Without collocation, side-by-side series stay their own entries.
		if (type.isSideBySide() && sideBySide) {
			item = findSideBySideGroup(item, false);
		}

		return entries.indexOf(item);
	}

	/** series collocated into stack bar.
	 * @param series the series to locate
	 * @return array list of series in the same stack group as the given parameter
	 */
	public final ArrayList<ChartSeries> getStackGroupSeries(final Object series) {
		final StackGroup stack = findStackGroup(series, false);
		// Null for a series that is in no stack group.
		return stack == null ? null : stack.series;
	}

	/** rebuild collocation structure.
	 * @param seriesCollection Ordinal series collection
	 * @param useCollocation true if collocation should be taken into account
	 */
	public final void setSeries(final ArrayList<ChartSeries> seriesCollection, final boolean useCollocation) {
		// Full rebuild: all previous groups are discarded.
		entries.clear();
		sideBySideGroups.clear();
		stackGroups.clear();
		sideBySide = useCollocation;

		for (int ix = 0, len = seriesCollection.size(); ix < len; ix++) {
			final ChartSeries series = seriesCollection.get(ix);
			final ChartType type = series.getType();

			if (type.isStacked()) {
				StackGroup stackMember = findStackGroup(series, true);

				// Only a newly created stack joins a side-by-side group. Later members go into the
				// stack alone, so each stack appears in entries once.
				if (stackMember == null) {
					// create stack, register it,
					stackMember = new StackGroup(series);
					stackGroups.add(stackMember);

					// add ...
					if (type.isSideBySide() && useCollocation) {
						SideBySideGroup sideBySideMember = findSideBySideGroup(series, true);
						if (sideBySideMember == null) {
							sideBySideMember = new SideBySideGroup(stackMember);
							sideBySideGroups.add(sideBySideMember);
							entries.add(sideBySideMember);
						} else {
							sideBySideMember.items.add(stackMember);
						}
					} else {
						entries.add(stackMember);
					}
				} else {
					stackMember.series.add(series);
				}
			} else if (type.isSideBySide() && useCollocation) {
				// Example: three same-type side-by-side series with collocation give one entry of
				// size 3. Without collocation they give three entries.
				SideBySideGroup sideBySideMember = findSideBySideGroup(series, true);

				if (sideBySideMember == null) {
					sideBySideMember = new SideBySideGroup(series);
					sideBySideGroups.add(sideBySideMember);
					entries.add(sideBySideMember);
				} else {
					sideBySideMember.items.add(series);
				}
			} else {
				// A series that is neither stacked nor collocated is its own entry.
				entries.add(series);
			}
		}
	}

	/** calculate the size of preset group item containing series.
	 * @param series the series to check
	 * @return group size
	 */
	public final int getGroupSize(final ChartSeries series) {
		Object target = series;
		if (series.getType().isStacked()) {
			target = findStackGroup(series, false);
		}

		// Group size is 1 when the series or its stack belongs to no side-by-side group.
		final SideBySideGroup sideBySide = findSideBySideGroup(target, false);
		return sideBySide != null ? sideBySide.items.size() : 1;
	}

	/** resolve group index for the given series.
	 * @param series the series to resolve
	 * @return group index
	 */
	public final int getGroupIndex(final ChartSeries series) {
		Object target = series;
		if (series.getType().isStacked()) {
			target = findStackGroup(series, false);
		}

		final SideBySideGroup sideBySide = findSideBySideGroup(target, false);
		// A stacked series reports its stack's position, so all series of one stack share an
		// index. Returns 0 when there is no side-by-side group.
		return sideBySide != null ? sideBySide.items.indexOf(target) : 0;
	}
}
