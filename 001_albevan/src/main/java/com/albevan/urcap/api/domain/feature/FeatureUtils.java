/*
 * Looks up geometric features through the injected URCapAPI. getFeatures filters them by optional
 * defined, joggable and variable flags and by a feature interface. isFeatureDefined and getFeature
 * build on that result to test for or fetch a feature by name. getFeaturesPointPose and getPose
 * instead read every feature point directly and turn each pose into a list of doubles keyed by
 * name.
 */
package com.albevan.urcap.api.domain.feature;

import com.google.inject.Inject;
import com.ur.urcap.api.domain.URCapAPI;
import com.ur.urcap.api.domain.feature.Feature;
import com.ur.urcap.api.domain.feature.FeaturePoint;
import com.ur.urcap.api.domain.util.Filter;
import com.ur.urcap.api.domain.value.Pose;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FeatureUtils {
	@SuppressWarnings("unused")
	private URCapAPI _urcapApi;

	@Inject
	public FeatureUtils(URCapAPI urcapApi)
	{
		_urcapApi = urcapApi;
	}

	public <T extends Feature> Collection<T> getFeatures(final boolean filterDefined, 
			                                      final boolean filterJoggable,
			                                      final boolean filterVariable,
			                                      final Class<T> type)
	{
		Collection<Feature> features = _urcapApi.getFeatures().getGeomFeatures(new Filter<Feature>() {

			@Override
			public boolean accept(Feature element) {
				boolean accept = true;

				// variable
				accept &= element.isVariable() & filterVariable | !filterVariable;

				// joggable
				accept &= element.isJoggable() & filterJoggable | !filterJoggable;

				// defined
				accept &= element.isDefined() & filterDefined | !filterDefined;

				// feature type
				boolean isOfType = false;
				// Only the interfaces that the feature's runtime class implements directly are
				// compared, by identity. So type must be such an interface; one inherited from a
				// superclass or a parent interface never matches.
				for (Class i : element.getClass().getInterfaces()) {
					isOfType |= i == type;
				}
				accept &= isOfType;

				return accept;
			}

		});
		
		Collection<T> featurePoints = new ArrayList<T>();
		for(Feature f : features)
		{
			// The unchecked cast holds because the filter kept only features that implement type.
			featurePoints.add((T)f);
		}
		return featurePoints;
	}
	
	public <T extends Feature> Collection<String> getFeatureNames(final Collection<T> features)
	{
		Collection<String> names = new ArrayList<String>();
		for(Feature feature : features)
		{
			names.add(feature.getName());
		}
		return names;
	}

	public <T extends Feature> boolean isFeatureDefined(String name, 
			                                            final boolean filterDefined, 
						                                final boolean filterJoggable,
						                                final boolean filterVariable,
						                                final Class<T> type)
	{
		Collection<T> features = getFeatures(filterDefined, filterJoggable, filterVariable, type);
		// The answer depends on the filter flags: a feature whose name is present but which is
		// filtered out gives false.
		return getFeatureNames(features).contains(name);
	}
	
	public <T extends Feature> Feature getFeature(String name, 
                                            final boolean filterDefined, 
	                                        final boolean filterJoggable,
	                                        final boolean filterVariable,
	                                        final Class<T> type)
	{
		Feature f = null;
		Collection<T> features = getFeatures(filterDefined, filterJoggable, filterVariable, type);
		// Every match is visited, so with duplicate names the last match wins; null is returned
		// when nothing matches.
		for(Feature feature : features)
		{
			if(feature.getName().equals(name))
			{
				f = feature;
			}
		}
		return f;
	}

	public Map<String, List<Double>> getFeaturesPointPose(List<String> features_name)
	{
		Map<String, List<Double>> features_pose = new HashMap<String, List<Double>>();

		Collection<FeaturePoint> features = _urcapApi.getFeatures().getGeomFeatures(FeaturePoint.class);

		for(FeaturePoint feature : features)
		{
			for(String feature_name : features_name)
			{
				// Requested names that are not found are absent from the map; a name listed twice
				// just writes the same entry again.
				if(feature.getName().equals(feature_name))
				{
					features_pose.put(feature_name, getPose(feature));
				}
			}
		}

		return features_pose;
	}
	
	static public List<Double> getPose(FeaturePoint point)
	{
		Pose pose = point.getPose();
		double[] pose_primitive = pose.toArray(); 
		
		// Boxes each pose component; Arrays.asList returns a fixed-size list backed by this array.
		Double[] pose_object = new Double[pose_primitive.length];
		for(int i=0; i<pose_object.length; i++){
			pose_object[i] = pose_primitive[i];
		}
		
		return Arrays.asList(pose_object);
		
	}			
}
