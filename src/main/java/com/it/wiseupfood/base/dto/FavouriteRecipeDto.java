/*
 * Models a favourite-recipes response: a message, a status code, a record count and a list of
 * recipes, each recipe carrying three lists of Instruction entries for steps, ingredients and
 * nutrition facts. Data nests three levels deep, from FavouriteRecipeDto to a list of Recipes and
 * from each Recipes to lists of Instruction. Every class is a plain mutable holder with getter and
 * setter pairs. No method validates or transforms a value, so setters can be called in any order
 * and accept null. The nested classes are static, so a Recipes or Instruction can be built without
 * an outer instance.
 */
package com.it.wiseupfood.base.dto;

import com.squareup.moshi.JsonClass;

import java.util.List;

/**
 * JSON keys are mapped to these fields explicitly in FavouriteRecipeDtoJsonAdapter and its nested
 * adapters, so a field's name does not decide the key it reads. Keys missing from the response
 * leave the Java defaults: null for references and 0 for statusCode and totalRecords.
 */
@JsonClass(generateAdapter = true)
public final class FavouriteRecipeDto {
    private String message;
    /**
     * Null when the response has no recipes key, which is not the same as an empty list;
     * getRecipes hands back this same reference rather than a copy, so edits through it change the
     * DTO.
     */
    private List<Recipes> recipes;
    private int statusCode;
    /**
     * Set independently of recipes, so nothing here keeps it equal to the list's size; a value of
     * 20 can arrive alongside a five-element list.
     */
    private int totalRecords;

    public final String getMessage() {
        return message;
    }

    public final List<Recipes> getRecipes() {
        return recipes;
    }

    public final int getStatusCode() {
        return statusCode;
    }

    public final int getTotalRecords() {
        return totalRecords;
    }

    public final void setMessage(String message) {
        this.message = message;
    }

    public final void setRecipes(List<Recipes> recipes) {
        this.recipes = recipes;
    }

    public final void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public final void setTotalRecords(int totalRecords) {
        this.totalRecords = totalRecords;
    }

    @JsonClass(generateAdapter = true)
    public static final class Recipes {
        private String name;
        private String recipeDescription;
        /**
         * publicId and recipePublicId are two independent strings; no code here copies one into
         * the other or checks that they match.
         */
        private String publicId;
        /**
         * recipeStatus and status further down are likewise separate fields with no link between
         * them.
         */
        private String recipeStatus;
        private String recipePublicId;
        /**
         * instructions, ingredients and nutritionFacts share the Instruction type. Any field an
         * entry lacks in the JSON stays null, so readers must null-check every getter.
         */
        private List<Instruction> instructions;
        /**
         * A primitive boolean, so an absent key leaves false and a reader cannot tell a missing
         * flag from a recipe that is not a favourite.
         */
        private boolean favourite;
        private List<Instruction> ingredients;
        private String image;

        /**
         * Serving, cook and preparation values are kept as raw strings, so any arithmetic or
         * sorting on them needs the caller to parse them first, and a non-numeric value passes
         * through untouched.
         */
        private String servingValue;
        private String servingSize;
        private String cookTime;
        private String status;
        private String preparationTime;
        private List<Instruction> nutritionFacts;
        private String servings;

        /**
         * One shape serves three different lists, so the type alone cannot stop an ingredient
         * entry from being handled as a cooking step; which of its string fields are filled
         * depends only on the incoming data.
         */
        @JsonClass(generateAdapter = true)
        public static final class Instruction {
            private String publicId;
            private String value;
            private String productRecipePublicId;
            private String instruction;
            private String image;
            private String name;
            private String radioStatus;
            /**
             * Kept apart from value, so joining a quantity with its unit for display is left to
             * whoever reads both fields.
             */
            private String unit;

            public final String getImage() {
                return image;
            }

            public final String getInstruction() {
                return instruction;
            }

            public final String getName() {
                return name;
            }

            public final String getPublicId() {
                return publicId;
            }

            public final String getProductRecipePublicId() {
                return productRecipePublicId;
            }

            public final String getRadioStatus() {
                return radioStatus;
            }

            public final String getUnit() {
                return unit;
            }

            public final String getValue() {
                return value;
            }

            public final void setImage(String image) {
                this.image = image;
            }

            public final void setInstruction(String instruction) {
                this.instruction = instruction;
            }

            public final void setName(String name) {
                this.name = name;
            }

            public final void setPublicId(String publicId) {
                this.publicId = publicId;
            }

            public final void setProductRecipePublicId(String productRecipePublicId) {
                this.productRecipePublicId = productRecipePublicId;
            }

            public final void setRadioStatus(String radioStatus) {
                this.radioStatus = radioStatus;
            }

            public final void setUnit(String unit) {
                this.unit = unit;
            }

            public final void setValue(String value) {
                this.value = value;
            }
        }

        public final String getCookTime() {
            return cookTime;
        }

        public final String getRecipeDescription() {
            return recipeDescription;
        }

        public final String getImage() {
            return image;
        }


        /**
         * Returns the stored list itself, which may be null, so callers must check for null before
         * iterating.
         */
        public final List<Instruction> getIngredients() {
            return ingredients;
        }

        public final List<Instruction> getInstructions() {
            return instructions;
        }

        public final boolean isFavourite() {
            return favourite;
        }

        public final String getName() {
            return name;
        }

        public final List<Instruction> getNutritionFacts() {
            return nutritionFacts;
        }

        public final String getPreparationTime() {
            return preparationTime;
        }

        public final String getRecipePublicId() {
            return recipePublicId;
        }

        public final String getPublicId() {
            return publicId;
        }

        public final String getStatus() {
            return status;
        }

        public final String getServingValue() {
            return servingValue;
        }

        public final String getServingSize() {
            return servingSize;
        }

        public final String getServings() {
            return servings;
        }

        public final String getRecipeStatus() {
            return recipeStatus;
        }

        public final void setCookTime(String cookTime) {
            this.cookTime = cookTime;
        }

        public final void setRecipeDescription(String recipeDescription) {
            this.recipeDescription = recipeDescription;
        }

        public final void setImage(String image) {
            this.image = image;
        }

        public final void setIngredients(List<Instruction> ingredients) {
            this.ingredients = ingredients;
        }

        public final void setInstructions(List<Instruction> instructions) {
            this.instructions = instructions;
        }

        /**
         * Only changes this object's field; no other state in the class is updated along with it.
         */
        public final void setFavourite(boolean favourite) {
            this.favourite = favourite;
        }

        public final void setName(String name) {
            this.name = name;
        }

        public final void setNutritionFacts(List<Instruction> nutritionFacts) {
            this.nutritionFacts = nutritionFacts;
        }

        public final void setPreparationTime(String preparationTime) {
            this.preparationTime = preparationTime;
        }

        public final void setRecipePublicId(String recipePublicId) {
            this.recipePublicId = recipePublicId;
        }

        public final void setPublicId(String publicId) {
            this.publicId = publicId;
        }

        public final void setStatus(String status) {
            this.status = status;
        }

        public final void setServingValue(String servingValue) {
            this.servingValue = servingValue;
        }

        public final void setServingSize(String servingSize) {
            this.servingSize = servingSize;
        }

        public final void setServings(String servings) {
            this.servings = servings;
        }

        public final void setRecipeStatus(String recipeStatus) {
            this.recipeStatus = recipeStatus;
        }
    }
}
