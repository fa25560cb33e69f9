/*
 * Lets a type expose and replace its Material ShapeAppearanceModel through one getter and setter
 * pair.
 */
package app.shape;

import com.google.android.material.shape.ShapeAppearanceModel;

public interface ShapeAppearanceProvider {
    ShapeAppearanceModel getShapeAppearanceModel();

    void setShapeAppearanceModel(ShapeAppearanceModel shapeAppearanceModel);
}
